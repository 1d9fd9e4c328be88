/*
 * Turns a SecretKeySpec or CASTKeySpec into CAST128 key bytes for the shared factory, which
 * creates the token key only if the length check here passes.
 */
package au.com.syvatix.crypto.provider;

import au.com.syvatix.crypto.spec.CASTKeySpec;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key factory for CAST128 keys of 5 to 16 bytes.
 */
public class CASTSecretKeyFactoryBase
    extends BasicSecretKeyFactory
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  CASTSecretKeyFactoryBase( int slotIndex )
  {
    super ( slotIndex, "CAST128" );
  }

  protected byte[]
  getKeyBytes( KeySpec keySpec )
      throws InvalidKeySpecException
  {
    if ( keySpec instanceof SecretKeySpec )
      return ( ( SecretKeySpec ) keySpec ).getEncoded();
    else if ( keySpec instanceof CASTKeySpec )
      return ( ( CASTKeySpec ) keySpec ).getKey();
    else
      throw new InvalidKeySpecException ( "Not a SecretKeySpec or CASTKeySpec." );
  }

  protected boolean
  isValidKeyLength( int length )
  {
    // Accepts 5 to 16 bytes inclusive, that is 40 to 128 bits; a 4-byte or a 17-byte spec is
    // refused.
    return length >= 5 && length <= 16;
  }
}
