package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.SHA384Base;

/**
 * Implementation of the JCE SHA-384 MessageDigest.
 * 
 * @see au.com.syvatix.crypto.provider.SHA384Base
 * @see java.security.MessageDigestSpi
 * 
 * @version $Revision$
 */
public class SHA384
    extends SHA384Base
{
    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public SHA384()
    {
        // Slot 0 is fixed here, as in every engine of this package; callers cannot pick another
        // slot.
        super(0);
    }

}
