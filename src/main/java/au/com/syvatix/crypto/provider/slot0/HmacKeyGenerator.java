package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.HmacKeyGeneratorBase;

/**
 * JCE HMAC KeyGenerator Implementation. This particular version is by default
 * backed by slot 0.
 * 
 * @see au.com.syvatix.crypto.provider.HmacKeyGeneratorBase
 * @see javax.crypto.KeyGeneratorSpi
 * 
 * @version $Revision: 2916 $
 */
public class HmacKeyGenerator
    extends HmacKeyGeneratorBase
{
    static final String fileVersion = "FileVersion: $Id: HmacKeyGenerator.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Creates an instance of this class backed by slot 0.
     */
    public HmacKeyGenerator()
    {
        // Slot 0 is fixed. An HMAC key generator for another slot needs its own subclass passing
        // that id.
        super(0);
    }

}
