/*
 * Generates secret keys on the token. engineInit(int) checks a size in bits and records it.
 * engineGenerateKey builds a template from that size and the algorithm's key type, runs the
 * generation mechanism in a newly opened session, and wraps the resulting object as a
 * BasicSecretKey. Until a size is set, the largest allowed size is used, and the random source
 * passed in is never consulted.
 */
package au.com.syvatix.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Slot;

/**
 * Base of the secret key generators: the token generates the key as a session
 * object. Key sizes are in bits, from minKeySize to maxKeySize in steps of
 * keySizeStep.
 */
abstract class BasicKeyGenerator
    extends javax.crypto.KeyGeneratorSpi
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected Slot slot;
  protected int mechanism;
  protected String algorithm;
  protected int keySize;
  private int keySizeStep;
  private int minKeySize;
  private int maxKeySize;

  protected
  BasicKeyGenerator( int slotIndex, int mechanism, String algorithm,
                     int keySizeStep, int minKeySize, int maxKeySize )
  {
    slot = Cryptoki.getSlot ( slotIndex );
    this.mechanism = mechanism;
    this.algorithm = algorithm;
    this.keySizeStep = keySizeStep;
    this.minKeySize = minKeySize;
    this.maxKeySize = maxKeySize;
    // With no engineInit(int) call, keys take the maximum size.
    keySize = maxKeySize;
  }

  protected SecretKey
  engineGenerateKey()
  {
    // CKA_VALUE_LEN is in bytes, so a 256-bit size gives 32. CKA_TOKEN is left unset, so under the
    // cryptoki default the key lasts only as long as its session, and it is marked sensitive yet
    // extractable.
    Attribute[] template = new Attribute[] {
        new Attribute ( CryptokiConstants.CKA_CLASS,
                        new Integer ( CryptokiConstants.CKO_SECRET_KEY ) ),
        new Attribute ( CryptokiConstants.CKA_KEY_TYPE,
                        new Integer ( BasicSecretKey.getKeyType ( algorithm ) ) ),
        new Attribute ( CryptokiConstants.CKA_VALUE_LEN, new Integer ( keySize / 8 ) ),
        new Attribute ( CryptokiConstants.CKA_ENCRYPT, Boolean.TRUE ),
        new Attribute ( CryptokiConstants.CKA_DECRYPT, Boolean.TRUE ),
        new Attribute ( CryptokiConstants.CKA_SIGN, Boolean.TRUE ),
        new Attribute ( CryptokiConstants.CKA_VERIFY, Boolean.TRUE ),
        new Attribute ( CryptokiConstants.CKA_EXTRACTABLE, Boolean.TRUE ),
        new Attribute ( CryptokiConstants.CKA_SENSITIVE, Boolean.TRUE ),
        new Attribute ( CryptokiConstants.CKA_DERIVE, Boolean.TRUE ) };
    return new BasicSecretKey ( algorithm,
        slot.openSession().generateKey ( new Mechanism ( getMechanism(), null ), template ) );
  }

  /**
   * The key generation mechanism for the current key size.
   */
  protected int
  getMechanism()
  {
    // A subclass may override this to choose a mechanism by keySize; this version returns the
    // constructor's value.
    return mechanism;
  }

  /**
   * Leaves keySize as it was.
   */
  protected void
  engineInit( SecureRandom random )
  {
  }

  protected void
  engineInit( AlgorithmParameterSpec params, SecureRandom random )
      throws InvalidAlgorithmParameterException
  {
    throw new InvalidAlgorithmParameterException ( "No parameters are used." );
  }

  /**
   * The random is not used: the token generates the key.
   */
  protected void
  engineInit( int keysize, SecureRandom random )
  {
    // Example with step 64, minimum 128 and maximum 256: 192 passes because (192 − 128) % 64 is 0;
    // 160 leaves a remainder of 32 and 512 is over the maximum, so both throw.
    if ( keysize < minKeySize || keysize > maxKeySize
         || ( keysize - minKeySize ) % keySizeStep != 0 )
      throw new InvalidParameterException ( "Key size must be from " + minKeySize + " to "
          + maxKeySize + " bits in steps of " + keySizeStep + "." );
    keySize = keysize;
  }
}
