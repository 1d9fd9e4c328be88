package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.AESBase;

/**
 * Implementation of the JCE AES Cipher.
 * 
 * @see au.com.syvatix.crypto.provider.AESBase
 * @see javax.crypto.CipherSpi
 * 
 * @version $Revision: 2916 $
 */
public class AES
    extends AESBase
{
    static final String fileVersion = "FileVersion: $Id: AES.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public AES()
    {
        // Slot 0 is fixed. The no-argument constructor lets JCA instantiate this cipher by class
        // name.
        super(0);
    }

}
