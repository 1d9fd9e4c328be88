/*
 * Supplies the HMAC hooks for the parent secret key factory: which key specifications give up raw
 * bytes, and which lengths pass.
 */
package au.com.syvatix.crypto.provider;

import au.com.syvatix.crypto.spec.HmacKeySpec;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key factory for HMAC keys of at least 1 byte.
 */
public class HmacSecretKeyFactoryBase
    extends BasicSecretKeyFactory
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  HmacSecretKeyFactoryBase( int slotIndex )
  {
    super ( slotIndex, "HMAC" );
  }

  protected byte[]
  getKeyBytes( KeySpec keySpec )
      throws InvalidKeySpecException
  {
    // A SecretKeySpec is read without regard to its algorithm name. HmacKeySpec is the only other
    // accepted form.
    if ( keySpec instanceof SecretKeySpec )
      return ( ( SecretKeySpec ) keySpec ).getEncoded();
    else if ( keySpec instanceof HmacKeySpec )
      return ( ( HmacKeySpec ) keySpec ).getKey();
    else
      throw new InvalidKeySpecException ( "Not a SecretKeySpec or HmacKeySpec." );
  }

  protected boolean
  isValidKeyLength( int length )
  {
    // Any non-empty value is allowed, so only a zero-length array is refused.
    return length >= 1;
  }
}
