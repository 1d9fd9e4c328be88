package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DESedeBase;

/**
 * Implementation of the Triple DES JCE Cipher.
 * 
 * @see au.com.syvatix.crypto.provider.DESedeBase
 * @see javax.crypto.CipherSpi
 * 
 * @version $Revision: 2916 $
 */
public class DESede
    extends DESedeBase
{
    static final String fileVersion = "FileVersion: $Id: DESede.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public DESede()
    {
        // Slot 0 is fixed. The no-argument constructor lets JCA instantiate this Triple DES cipher
        // by class name.
        super(0);
    }

}
