package renbevex.cryptoki.param;

import renbevex.cryptoki.MechanismParam;

public class IVParam implements MechanismParam {



    /**
     * @cvs $Revision: 28 $
     * @summary IVParam is a mechanism Params that specifies an IV for the CBC Modes
     */
    static final String fileVersion = "FileVersion: " + "$Source$ " + "$Revision: 28 $";

    
    /**
     * The array reference is stored as given, with no copy and no null or length check.
     */
    byte[] iv;
    
    public IVParam (byte[] iv)
    {
        this.iv = iv;
    }


}
