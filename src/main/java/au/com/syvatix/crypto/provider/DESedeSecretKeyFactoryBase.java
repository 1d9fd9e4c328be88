/*
 * Supplies the triple DES hooks for the parent secret key factory: how key bytes are taken from a
 * specification, and which lengths are allowed.
 */
package au.com.syvatix.crypto.provider;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key factory for DESede keys of 16 or 24 bytes.
 */
public class DESedeSecretKeyFactoryBase
    extends BasicSecretKeyFactory
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  DESedeSecretKeyFactoryBase( int slotIndex )
  {
    super ( slotIndex, "DESede" );
  }

  protected byte[]
  getKeyBytes( KeySpec keySpec )
      throws InvalidKeySpecException
  {
    // A generic SecretKeySpec is read without checking its algorithm name. DESedeKeySpec is the
    // other accepted form, and any other type is refused.
    if ( keySpec instanceof SecretKeySpec )
      return ( ( SecretKeySpec ) keySpec ).getEncoded();
    else if ( keySpec instanceof DESedeKeySpec )
      return ( ( DESedeKeySpec ) keySpec ).getKey();
    else
      throw new InvalidKeySpecException ( "Not a SecretKeySpec or DESedeKeySpec." );
  }

  protected boolean
  isValidKeyLength( int length )
  {
    // 16 bytes is a two-key value and 24 bytes a three-key value. For example, a 21-byte array is
    // refused.
    return length == 16 || length == 24;
  }
}
