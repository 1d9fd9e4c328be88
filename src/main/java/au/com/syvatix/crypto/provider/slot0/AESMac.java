package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.AESMacBase;

/**
 * Implementation of the JCE AES Mac.
 * 
 * @see au.com.syvatix.crypto.provider.AESMacBase
 * @see javax.crypto.MacSpi
 * 
 * @version $Revision: 2916 $
 */
public class AESMac
    extends AESMacBase
{
    static final String fileVersion = "FileVersion: $Id: AESMac.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public AESMac()
    {
        // Slot 0 is fixed. The no-argument constructor lets JCA create this MAC by class name.
        super(0);
    }
}
