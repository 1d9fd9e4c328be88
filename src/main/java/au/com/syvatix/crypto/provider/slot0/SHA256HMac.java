package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.SHA256HMacBase;

/**
 * Implementation of the JCE HMAC SHA-256 Mac.
 * 
 * @see au.com.syvatix.crypto.provider.SHA256HMacBase
 * @see javax.crypto.MacSpi
 * 
 * @version $Revision$
 */
public class SHA256HMac
    extends SHA256HMacBase
{
    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public SHA256HMac()
    {
        // Slot 0 is fixed here, as in every engine of this package; callers cannot pick another
        // slot.
        super(0);
    }

}
