package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.SHA1Base;

/**
 * Implementation of the JCE SHA-1 MessageDigest.
 * 
 * @see au.com.syvatix.crypto.provider.SHA1Base
 * @see java.security.MessageDigestSpi
 * 
 * @version $Revision$
 */
public class SHA1
    extends SHA1Base
{
    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public SHA1()
    {
        // Slot 0 is fixed here, as in every engine of this package; callers cannot pick another
        // slot.
        super(0);
    }

}
