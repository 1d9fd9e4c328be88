/*
 * Turns a SecretKeySpec or AESKeySpec into AES key bytes for the shared factory, which creates the
 * token key only after the length check here passes.
 */
package au.com.syvatix.crypto.provider;

import au.com.syvatix.crypto.spec.AESKeySpec;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key factory for AES keys of 16, 24 or 32 bytes.
 */
public class AESSecretKeyFactoryBase
    extends BasicSecretKeyFactory
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  AESSecretKeyFactoryBase( int slotIndex )
  {
    super ( slotIndex, "AES" );
  }

  protected byte[]
  getKeyBytes( KeySpec keySpec )
      throws InvalidKeySpecException
  {
    if ( keySpec instanceof SecretKeySpec )
      return ( ( SecretKeySpec ) keySpec ).getEncoded();
    else if ( keySpec instanceof AESKeySpec )
      return ( ( AESKeySpec ) keySpec ).getKey();
    else
      throw new InvalidKeySpecException ( "Not a SecretKeySpec or AESKeySpec." );
  }

  protected boolean
  isValidKeyLength( int length )
  {
    // Lengths are in bytes, so 16, 24 and 32 are 128, 192 and 256-bit keys; a 20-byte spec makes
    // the factory throw InvalidKeySpecException.
    return length == 16 || length == 24 || length == 32;
  }
}
