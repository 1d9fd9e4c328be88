package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.SHA1HMacBase;

/**
 * Implementation of the JCE HMAC SHA-1 Mac.
 * 
 * @see au.com.syvatix.crypto.provider.SHA1HMacBase
 * @see javax.crypto.MacSpi
 * 
 * @version $Revision$
 */
public class SHA1HMac
    extends SHA1HMacBase
{
    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public SHA1HMac()
    {
        // Slot 0 is fixed here, as in every engine of this package; callers cannot pick another
        // slot.
        super(0);
    }

}
