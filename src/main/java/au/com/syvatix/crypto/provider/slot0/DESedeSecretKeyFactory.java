package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DESedeSecretKeyFactoryBase;

/**
 * Implementation of the JCE Triple DES Secret Key Factory.
 * 
 * @see au.com.syvatix.crypto.provider.DESedeSecretKeyFactoryBase
 * @see javax.crypto.SecretKeyFactorySpi
 * 
 * @version $Revision: 2916 $
 */
public class DESedeSecretKeyFactory
    extends DESedeSecretKeyFactoryBase
{
    static final String fileVersion = "FileVersion: $Id: DESedeSecretKeyFactory.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public DESedeSecretKeyFactory()
    {
        // Slot 0 is fixed. A Triple DES key factory for another slot needs its own subclass
        // passing that id.
        super(0);
    }

}
