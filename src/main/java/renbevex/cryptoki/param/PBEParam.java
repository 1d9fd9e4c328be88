package renbevex.cryptoki.param;

import renbevex.cryptoki.MechanismParam;

public class PBEParam implements MechanismParam {



    /**
     * @cvs $Revision: 28 $
     * @summary PBEParam is a mechanism Params that specifies the params for a Password Based Key generation
     * (PBE).
     */
    static final String fileVersion = "FileVersion: " + "$Source$ " + "$Revision: 28 $";

    
    byte[] iv;
    byte[] password;
    byte[] salt;
    /**
     * Stored without any range check; zero or negative counts pass through unchanged.
     */
    int iteration;
    
	
    /**
     * All three arrays are kept by reference, not copied, and none is checked for null or length.
     */
    public PBEParam (byte[] iv, byte[] password, byte[] salt, int iteration)
    {
        this.iv = iv;
        this.password = password;
        this.salt = salt;
        this.iteration = iteration;
    }


}
