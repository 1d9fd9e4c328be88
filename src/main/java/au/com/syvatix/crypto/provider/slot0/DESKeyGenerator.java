package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DESKeyGeneratorBase;

/**
 * Implementation of the JCE DES Key Generator.
 * 
 * @see au.com.syvatix.crypto.provider.DESKeyGeneratorBase
 * @see javax.crypto.KeyGeneratorSpi
 * 
 * @version $Revision: 2916 $
 */
public class DESKeyGenerator
    extends DESKeyGeneratorBase
{
    static final String fileVersion = "FileVersion: $Id: DESKeyGenerator.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public DESKeyGenerator()
    {
        // Slot 0 is fixed. A key generator for another slot needs its own subclass passing that
        // id.
        super(0);
    }

}
