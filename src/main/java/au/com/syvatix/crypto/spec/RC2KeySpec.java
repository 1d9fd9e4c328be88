/*
 * Stores an RC2 key as a private copy of the caller's bytes, either all of them or length bytes
 * starting at an offset, and returns a fresh copy from getKey.
 */
package au.com.syvatix.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

public class RC2KeySpec 
    implements KeySpec 
{
	static final String fileVersion = "FileVersion: " +
	"$Id: RC2KeySpec.java 2916 2006-02-09 21:28:18Z builder $ $Revision: 2916 $";
	
	
    private byte[] rc2Key;
    
    public RC2KeySpec(
        byte[] key)
    {
        this.rc2Key = key.clone();
    }
    
    public RC2KeySpec(
        byte[]  key,
        int     length)
        throws InvalidKeyException 
    {
        this(key, 0, length);
    }
    
    public RC2KeySpec(
        byte[]  key,
        int     offset,
        int     length)
        throws InvalidKeyException 
    {
        // A 16-byte array at offset 8 allows a length of at most 8, and a length of 9 throws; the
        // one-argument form clones any array without checking its size.
        if ((key.length - offset) < length)
        {
            throw new InvalidKeyException("Key too short");
        }
        
        this.rc2Key = new byte[length];
        
        System.arraycopy(key, offset, rc2Key, 0, length);
    }
    
    public byte[] getKey()
    {
        return rc2Key.clone();
    }
}
