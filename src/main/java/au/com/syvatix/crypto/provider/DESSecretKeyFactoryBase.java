/*
 * Supplies the DES-specific hooks for the parent secret key factory: how raw key bytes are taken
 * from a key specification, and which byte lengths are accepted.
 */
package au.com.syvatix.crypto.provider;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key factory for DES keys of 8 bytes.
 */
public class DESSecretKeyFactoryBase
    extends BasicSecretKeyFactory
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  DESSecretKeyFactoryBase( int slotIndex )
  {
    super ( slotIndex, "DES" );
  }

  protected byte[]
  getKeyBytes( KeySpec keySpec )
      throws InvalidKeySpecException
  {
    // The generic SecretKeySpec is tried first, and its algorithm name is not examined here. Any
    // other spec type is refused.
    if ( keySpec instanceof SecretKeySpec )
      return ( ( SecretKeySpec ) keySpec ).getEncoded();
    else if ( keySpec instanceof DESKeySpec )
      return ( ( DESKeySpec ) keySpec ).getKey();
    else
      throw new InvalidKeySpecException ( "Not a SecretKeySpec or DESKeySpec." );
  }

  protected boolean
  isValidKeyLength( int length )
  {
    // Only exactly 8 bytes is accepted. Parity bits are not checked here.
    return length == 8;
  }
}
