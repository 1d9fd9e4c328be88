package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DESedeKeyGeneratorBase;

/**
 * Implementation of the JCE Triple DES Key Generator.
 * 
 * @see au.com.syvatix.crypto.provider.DESedeKeyGeneratorBase
 * @see javax.crypto.KeyGeneratorSpi
 * 
 * @version $Revision: 2916 $
 */
public class DESedeKeyGenerator
    extends DESedeKeyGeneratorBase
{
    static final String fileVersion = "FileVersion: $Id: DESedeKeyGenerator.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public DESedeKeyGenerator()
    {
        // Slot 0 is fixed. A key generator for another slot needs its own subclass passing that
        // id.
        super(0);
    }

}
