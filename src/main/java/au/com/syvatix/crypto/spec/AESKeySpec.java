/*
 * Holds a 16-byte AES key copied from a caller's array at an offset. It rejects arrays with fewer
 * bytes left and hands out copies, so the stored key cannot be changed from outside.
 */
package au.com.syvatix.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
 * A Java Crypto API AES Key Specification.
 *
 */
public class AESKeySpec implements KeySpec 
{
	static final String fileVersion = "FileVersion: " +
	"$Id: AESKeySpec.java 2916 2006-02-09 21:28:18Z builder $ $Revision: 2916 $";

    public static final int AES_KEY_LEN = 16;
    
    private byte[] aesKey;

    public AESKeySpec(byte[] bytes) throws InvalidKeyException
    {
    	this(bytes, 0);
    }
    
    public AESKeySpec(byte[] bytes, int offset) throws InvalidKeyException
    {        
        // With a 20-byte array, offset 4 leaves 16 bytes and copies bytes 4 to 19, while offset 5
        // leaves 15 and throws.
        if (bytes.length - offset < AES_KEY_LEN)
        {
            throw new InvalidKeyException("Key too short");
        }
        
        aesKey = new byte[AES_KEY_LEN];
        
        System.arraycopy(bytes, offset, aesKey, 0, AES_KEY_LEN);
    }
    
    public byte[] getKey()
    {
        return aesKey.clone();
    }
}
