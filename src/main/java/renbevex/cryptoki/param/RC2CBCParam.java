package renbevex.cryptoki.param;

import renbevex.cryptoki.MechanismParam;

public class RC2CBCParam implements MechanismParam {



    /**
     * @cvs $Revision: 28 $
     * @summary RC2CBCParam is a mechanism Params that specifies the effective bits in the key size
     * and an IV for the CBC Mode
     */
    static final String fileVersion = "FileVersion: " + "$Source$ " + "$Revision: 28 $";

    
    /**
     * Taken as given, with no range check against the key size.
     */
    int effectiveBits;
    byte[] iv;
	
    /**
     * The IV array is kept by reference, not copied or length-checked.
     */
    public RC2CBCParam (int effectiveBits, byte[] iv)
    {
        this.effectiveBits = effectiveBits;
        this.iv = iv;
    }


}
