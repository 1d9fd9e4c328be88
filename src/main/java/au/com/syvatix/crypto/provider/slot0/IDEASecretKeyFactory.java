package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.IDEASecretKeyFactoryBase;

/**
 * Implementation of the JCE IDEA Secret Key Factory.
 * 
 * @see au.com.syvatix.crypto.provider.IDEASecretKeyFactoryBase
 * @see javax.crypto.SecretKeyFactorySpi
 * 
 * @version $Revision: 2916 $
 */
public class IDEASecretKeyFactory
    extends IDEASecretKeyFactoryBase
{
    static final String fileVersion = "FileVersion: $Id: IDEASecretKeyFactory.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public IDEASecretKeyFactory()
    {
        // Slot 0 is fixed. An IDEA key factory for another slot needs its own subclass passing
        // that id.
        super(0);
    }

}
