package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.SHA256Base;

/**
 * Implementation of the JCE SHA-256 MessageDigest.
 * 
 * @see au.com.syvatix.crypto.provider.SHA256Base
 * @see java.security.MessageDigestSpi
 * 
 * @version $Revision$
 */
public class SHA256
    extends SHA256Base
{
    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public SHA256()
    {
        // Slot 0 is fixed here, as in every engine of this package; callers cannot pick another
        // slot.
        super(0);
    }

}
