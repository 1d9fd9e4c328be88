package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.CASTSecretKeyFactoryBase;

/**
 * Implementation of the JCE CAST secret key factory.
 * 
 * @see au.com.syvatix.crypto.provider.CASTSecretKeyFactoryBase
 * @see javax.crypto.SecretKeyFactorySpi
 * 
 * @version $Revision: 2916 $
 */
public class CASTSecretKeyFactory
    extends CASTSecretKeyFactoryBase
{
    static final String fileVersion = "FileVersion: $Id: CASTSecretKeyFactory.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public CASTSecretKeyFactory()
    {
        // Slot 0 is fixed. A secret key factory for another slot needs its own subclass passing
        // the id.
        super(0);
    }

}
