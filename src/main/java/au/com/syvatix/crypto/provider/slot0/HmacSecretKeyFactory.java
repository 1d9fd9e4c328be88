package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.HmacSecretKeyFactoryBase;

/**
 * JCE HMAC SecretKeyFactory Implementation. This particular version is by
 * default backed by slot 0.
 * 
 * @see au.com.syvatix.crypto.provider.HmacSecretKeyFactoryBase
 * @see javax.crypto.SecretKeyFactorySpi
 * 
 * @version $Revision: 2916 $
 */
public class HmacSecretKeyFactory
    extends HmacSecretKeyFactoryBase
{
    static final String fileVersion = "FileVersion: $Id: HmacSecretKeyFactory.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Creates an instance of this class backed by slot 0.
     */
    public HmacSecretKeyFactory()
    {
        // Slot 0 is fixed. An HMAC key factory for another slot needs its own subclass passing
        // that id.
        super(0);
    }

}
