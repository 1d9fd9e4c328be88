package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.IDEAKeyGeneratorBase;

/**
 * Implementation of the JCE IDEA Key Generator.
 * 
 * @see au.com.syvatix.crypto.provider.IDEAKeyGeneratorBase
 * @see javax.crypto.KeyGeneratorSpi
 * 
 * @version $Revision: 2916 $
 */
public class IDEAKeyGenerator
    extends IDEAKeyGeneratorBase
{
    static final String fileVersion = "FileVersion: $Id: IDEAKeyGenerator.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public IDEAKeyGenerator()
    {
        // Slot 0 is fixed. A key generator for another slot needs its own subclass passing that
        // id.
        super(0);
    }

}
