package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DESedeMacBase;

/**
 * Implementation of the JCE Triple DES Mac.
 * 
 * @see au.com.syvatix.crypto.provider.DESedeMacBase
 * @see javax.crypto.MacSpi
 * 
 * @version $Revision: 2916 $
 */
public class DESedeMac
    extends DESedeMacBase
{
    static final String fileVersion = "FileVersion: $Id: DESedeMac.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public DESedeMac()
    {
        // Slot 0 is fixed. The no-argument constructor lets JCA create this Triple DES MAC by
        // class name.
        super(0);
    }

}
