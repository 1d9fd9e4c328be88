package renbevex.cryptoki.param;

import renbevex.cryptoki.MechanismParam;

public class RC2Param implements MechanismParam {



    /**
     * @cvs $Revision: 28 $
     * @summary RC2Param is a mechanism Params that specifies the effective bits in the key size
     */
    static final String fileVersion = "FileVersion: " + "$Source$ " + "$Revision: 28 $";

    
    int effectiveBits;

    /**
     * Any int is accepted; nothing here limits the value.
     */
    public RC2Param (int effectiveBits)
    {
        this.effectiveBits = effectiveBits;
    }


}
