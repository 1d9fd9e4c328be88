package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.CASTBase;

/**
 * Implementation of the JCE CAST Cipher.
 * 
 * @see au.com.syvatix.crypto.provider.CASTBase
 * @see javax.crypto.CipherSpi
 * 
 * @version $Revision: 2916 $
 */
public class CAST
    extends CASTBase
{
    static final String fileVersion = "FileVersion: $Id: CAST.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public CAST()
    {
        // Slot 0 is fixed. The no-argument constructor lets JCA instantiate this cipher by class
        // name.
        super(0);
    }

}
