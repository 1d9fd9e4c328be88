package renbevex.cryptoki.param;

import renbevex.cryptoki.MechanismParam;

public class KeyDerivationParam implements MechanismParam {



    /**
     * @cvs $Revision: 28 $
     * @summary KeyDerivationParam is a mechanism params that specifies a some data to use to drive the
     * encryption of a key when we are doing key derivation i.e. ENC another key using 2nd key as the Kd
     * used
     */
    static final String fileVersion = "FileVersion: " + "$Source$ " + "$Revision: 28 $";

    
    byte[] data;
    
    /**
     * Keeps the caller's array itself, so later changes to that array show through; null is
     * accepted as is.
     */
    public KeyDerivationParam (byte[] data)
    {
        this.data = data;
    }


}
