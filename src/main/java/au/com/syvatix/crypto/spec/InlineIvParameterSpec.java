package au.com.syvatix.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Specifies whether inline IVs are encrypted.
 *
 */
public class InlineIvParameterSpec 
    implements AlgorithmParameterSpec 
{
	static final String fileVersion = "FileVersion: " +
	"$Id: InlineIvParameterSpec.java 2916 2006-02-09 21:28:18Z builder $ $Revision: 2916 $";
	
	
	/**
	 * False means IVs travel in the clear. The no-argument constructor uses this default.
	 */
	private boolean encrypted;
    
    /**
     * Creates an IV parameter spec with IVs in the clear
     */
    public InlineIvParameterSpec()
    {
    	encrypted = false;
    }
    
    /**
     * Creates an IV parameter spec with optionally encrypted IVs
     */
    public InlineIvParameterSpec(boolean encryptedIv)
    {
    	encrypted = encryptedIv;
    }

    /**
	 * Returns true if IVs are encrypted
	 * @return true if the IVs are encrypted
	 */
    public boolean isEncryptedIv ()
    {
    	return (encrypted);
    }
}
