package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.CASTKeyGeneratorBase;

/**
 * Implementation of the JCE CAST Key Generator.
 * 
 * @see au.com.syvatix.crypto.provider.CASTKeyGeneratorBase
 * @see javax.crypto.KeyGeneratorSpi
 * 
 * @version $Revision: 2916 $
 */
public class CASTKeyGenerator
    extends CASTKeyGeneratorBase
{
    static final String fileVersion = "FileVersion: $Id: CASTKeyGenerator.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public CASTKeyGenerator()
    {
        // Slot 0 is fixed. A key generator for another slot needs its own subclass passing that
        // id.
        super(0);
    }

}
