package au.com.syvatix.crypto.provider.slot0;

/**
 * JCE-compliant SYVATIX Security Provider.<br>
 * 
 * This provider is by default backed by slot 0.
 * 
 * @see au.com.syvatix.crypto.provider.SYVATIXProvider
 * 
 * @version $Revision: 2916 $
 */
public class SYVATIXProvider
    extends au.com.syvatix.crypto.provider.SYVATIXProvider
{

    static final String fileVersion = "FileVersion: $Id: SYVATIXProvider.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Creates the provider that is backed by slot 0.
     */
    public SYVATIXProvider()
    {
        // Slot 0 is fixed. Registering this provider with no arguments gives services backed by
        // slot 0 only.
        super(0);
    }

}
