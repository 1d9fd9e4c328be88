/*
 * Keeps a MAC key as its own copy of the caller's bytes, taken whole or as length bytes from an
 * offset; getKey returns a new copy on each call.
 */
package au.com.syvatix.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

public class HmacKeySpec 
    implements KeySpec 
{
	static final String fileVersion = "FileVersion: " +
	"$Id: HmacKeySpec.java 2916 2006-02-09 21:28:18Z builder $ $Revision: 2916 $";
	
	
    private byte[] hmacKey;
    
    public HmacKeySpec(
        byte[] key)
    {
        this.hmacKey = key.clone();
    }
    
    public HmacKeySpec(
        byte[]  key,
        int     length)
        throws InvalidKeyException 
    {
        this(key, 0, length);
    }
    
    public HmacKeySpec(
        byte[]  key,
        int     offset,
        int     length)
        throws InvalidKeyException 
    {
        // For a 12-byte key at offset 4, a length up to 8 is copied and 9 throws; the single-array
        // constructor accepts any length, including zero.
        if ((key.length - offset) < length)
        {
            throw new InvalidKeyException("Key too short");
        }
        
        this.hmacKey = new byte[length];
        
        System.arraycopy(key, offset, hmacKey, 0, length);
    }
    
    public byte[] getKey()
    {
        return hmacKey.clone();
    }
}
