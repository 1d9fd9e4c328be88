package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.AESKeyGeneratorBase;

/**
 * Implementation of the JCE AES Key Generator.
 * 
 * @see au.com.syvatix.crypto.provider.AESKeyGeneratorBase
 * @see javax.crypto.KeyGeneratorSpi
 * 
 * @version $Revision: 2916 $
 */
public class AESKeyGenerator
    extends AESKeyGeneratorBase
{
    static final String fileVersion = "FileVersion: $Id: AESKeyGenerator.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public AESKeyGenerator()
    {
        // Slot 0 is fixed. A key generator for another slot needs its own subclass passing that
        // id.
        super(0);
    }

}
