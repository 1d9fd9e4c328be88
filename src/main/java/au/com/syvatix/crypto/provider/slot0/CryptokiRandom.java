package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.CryptokiRandomBase;

/**
 * Implementation of a random number generator for the CryptokiProvider. It is
 * by default backed by slot0.
 * 
 * @see au.com.syvatix.crypto.provider.SYVATIXProvider
 * @see java.security.SecureRandomSpi
 * 
 * @version $Revision: 2916 $
 */
public class CryptokiRandom
    extends CryptokiRandomBase
{
    static final String fileVersion = "FileVersion: $Id: CryptokiRandom.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public CryptokiRandom()
    {
        // Slot 0 is fixed. Random bytes always come from slot 0 through the no-argument
        // constructor JCA calls.
        super(0);
    }

}
