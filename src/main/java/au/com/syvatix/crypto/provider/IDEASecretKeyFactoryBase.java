/*
 * Supplies the IDEA hooks for the parent secret key factory: taking bytes from a spec, and
 * checking their length.
 */
package au.com.syvatix.crypto.provider;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key factory for IDEA keys of 16 bytes.
 */
public class IDEASecretKeyFactoryBase
    extends BasicSecretKeyFactory
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  IDEASecretKeyFactoryBase( int slotIndex )
  {
    super ( slotIndex, "IDEA" );
  }

  protected byte[]
  getKeyBytes( KeySpec keySpec )
      throws InvalidKeySpecException
  {
    // Only the generic SecretKeySpec is read, since the JCE has no IDEA-specific key spec class.
    if ( keySpec instanceof SecretKeySpec )
      return ( ( SecretKeySpec ) keySpec ).getEncoded();
    else
      throw new InvalidKeySpecException ( "Not a SecretKeySpec." );
  }

  protected boolean
  isValidKeyLength( int length )
  {
    // Exactly 16 bytes, which is 128 bits.
    return length == 16;
  }
}
