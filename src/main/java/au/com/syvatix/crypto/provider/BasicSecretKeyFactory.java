package au.com.syvatix.crypto.provider;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.Slot;

/**
 * Base of the secret key factories: a key spec becomes a key object on the
 * token, and a key whose value can be read becomes a SecretKeySpec.
 */
abstract class BasicSecretKeyFactory
    extends javax.crypto.SecretKeyFactorySpi
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected Slot slot;
  protected String algorithm;

  protected
  BasicSecretKeyFactory( int slotIndex, String algorithm )
  {
    slot = Cryptoki.getSlot ( slotIndex );
    this.algorithm = algorithm;
  }

  /**
   * The key bytes of a spec this factory takes.
   *
   * @throws InvalidKeySpecException for any other spec
   */
  protected abstract byte[]
  getKeyBytes( KeySpec keySpec )
      throws InvalidKeySpecException;

  /**
   * Whether a key of length bytes is valid for the algorithm.
   */
  protected abstract boolean
  isValidKeyLength( int length );

  protected SecretKey
  engineGenerateSecret( KeySpec keySpec )
      throws InvalidKeySpecException
  {
    // getKeyBytes rejects other spec types before the length is tested.
    byte[] bytes = getKeyBytes ( keySpec );
    if ( !isValidKeyLength ( bytes.length ) )
      throw new InvalidKeySpecException ( "Invalid " + algorithm + " key length: "
          + bytes.length + " bytes." );
    // The bytes become a key object on the token of this factory's slot.
    return new BasicSecretKey ( slot, algorithm, bytes );
  }

  protected KeySpec
  engineGetKeySpec( SecretKey key, Class keySpec )
      throws InvalidKeySpecException
  {
    // isAssignableFrom also accepts supertypes of SecretKeySpec such as KeySpec, so a caller
    // asking for KeySpec still gets a SecretKeySpec.
    if ( keySpec == null || !keySpec.isAssignableFrom ( SecretKeySpec.class ) )
      throw new InvalidKeySpecException ( "Only SecretKeySpec is supported." );
    byte[] encoded = key.getEncoded();
    // A sensitive key on the token has no value to give.
    if ( encoded == null )
      throw new InvalidKeySpecException ( "The key value cannot be read." );
    return new SecretKeySpec ( encoded, algorithm );
  }

  protected SecretKey
  engineTranslateKey( SecretKey key )
      throws InvalidKeyException
  {
    // A key of this provider and algorithm is returned as it is. Any other key is imported through
    // its value and so must pass the length test.
    if ( key instanceof BasicSecretKey && algorithm.equals ( key.getAlgorithm() ) )
      return key;
    byte[] encoded = key.getEncoded();
    if ( encoded == null )
      throw new InvalidKeyException ( "The key value cannot be read." );
    try
    {
      return engineGenerateSecret ( new SecretKeySpec ( encoded, algorithm ) );
    }
    catch ( InvalidKeySpecException e )
    {
      // Only the message of the spec error is kept.
      throw new InvalidKeyException ( e.getMessage() );
    }
  }
}
