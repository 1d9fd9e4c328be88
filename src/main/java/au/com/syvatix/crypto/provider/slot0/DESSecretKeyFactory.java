package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DESSecretKeyFactoryBase;

/**
 * Implementation of the JCE DES Secret Key Factory.
 * 
 * @see au.com.syvatix.crypto.provider.DESSecretKeyFactoryBase
 * @see javax.crypto.SecretKeyFactorySpi
 * 
 * @version $Revision: 2916 $
 */
public class DESSecretKeyFactory
    extends DESSecretKeyFactoryBase
{
    static final String fileVersion = "FileVersion: $Id: DESSecretKeyFactory.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public DESSecretKeyFactory()
    {
        // Slot 0 is fixed. A secret key factory for another slot needs its own subclass passing
        // that id.
        super(0);
    }

}
