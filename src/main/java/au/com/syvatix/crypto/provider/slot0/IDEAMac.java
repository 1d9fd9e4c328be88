package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.IDEAMacBase;

/**
 * Implementation of the JCE IDEA Mac.
 * 
 * @see au.com.syvatix.crypto.provider.IDEAMacBase
 * @see javax.crypto.MacSpi
 * 
 * @version $Revision: 2916 $
 */
public class IDEAMac
    extends IDEAMacBase
{
    static final String fileVersion = "FileVersion: $Id: IDEAMac.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public IDEAMac()
    {
        // Slot 0 is fixed. The no-argument constructor lets JCA create this MAC by class name.
        super(0);
    }

}
