package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DESedeX919MacBase;

/**
 * Implementation of the JCE Triple DES X9.19 Mac.
 * 
 * @see au.com.syvatix.crypto.provider.DESedeX919MacBase
 * @see javax.crypto.MacSpi
 * 
 * @version $Revision: 2916 $
 */
public class DESedeX919Mac
    extends DESedeX919MacBase
{
    static final String fileVersion = "FileVersion: $Id: DESedeX919Mac.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public DESedeX919Mac()
    {
        // Slot 0 is fixed. The no-argument constructor lets JCA create this X9.19 MAC by class
        // name.
        super(0);
    }
}
