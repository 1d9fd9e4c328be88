/*
 * Generates RSA key pairs inside a PKCS#11 token slot chosen when the generator is built. Either
 * initialize method stores a key size and public exponent, then checkKeyStrength picks X9.31 or
 * PKCS#1 generation from that size and the slot's mechanism list, or fails. generateKeyPair opens
 * a session, sends both templates to the token and wraps the two returned handles as an RSAPubKey
 * and an RSAPrivKeyCrt. If generateKeyPair runs before any initialize, it uses 1024 bits, F4 and
 * X9.31 without any check.
 */
package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * A Java keypair generator for RSA keys.
 */
public class RSAKeyPairGeneratorBase extends KeyPairGenerator
{
  static final String fileVersion =
          "FileVersion: $Id: RSAKeyPairGeneratorBase.java 3436 2006-03-06 22:39:04Z devuser $ $Revision: 3436 $";
  
  //////////////////////////////////////////////////////////////////////
  // variables
  private Slot       slot;
  /**
   * The default of 1024 meets the X9.31 rule, since 1024 % 256 = 0.
   */
  private int        strength = 1024;
  private BigInteger publicExponent = RSAKeyGenParameterSpec.F4;
  /**
   * Reset to true and recomputed on every checkKeyStrength call, so a previous size never leaves
   * it false.
   */
  private boolean    use_X9_31 = true;

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected RSAKeyPairGeneratorBase(int slotId)
  {
    super("RSA");

    slot = Cryptoki.getSlot(slotId);
  }

  //////////////////////////////////////////////////////////////////////
  // operations
  private boolean checkKeyStrength()
  {
    boolean retValue = true;
    boolean supportPkcsKeyGen = false; 

    // Determine if PKCS#1 style key generation (CKM_RSA_PKCS_KEY_PAIR_GEN) is supported.
    int []mechList = slot.getMechanismList();
    // The whole list is scanned; a match anywhere sets the flag.
    for (int ii = 0; ii < mechList.length; ii++)
    {
      if (mechList[ii] == 0)
        supportPkcsKeyGen = true;
    }

    // X9.31 key generation needs a strength of at least 1024 bits in steps of 256.
    use_X9_31 = true;
    // Examples: 2048 uses X9.31; 2000 (2000 % 256 = 208) or 768 falls back to PKCS#1 generation if
    // the slot offers it, otherwise the size is rejected.
    if (strength < 1024 || (strength % 256) != 0)
    {
      if (supportPkcsKeyGen)
        use_X9_31 = false;
      else
        retValue = false;
    }

    // False only when the size breaks the X9.31 rule and the slot lacks the PKCS#1 mechanism.
    return retValue;
  } // checkKeyStrength

  public KeyPair generateKeyPair()
  {
    // A new session is opened on every call.
    Session session = slot.openSession();

    // toByteArray gives big-endian two's complement, so F4 (65537) is sent as the three bytes 01
    // 00 01.
    Attribute[] publicKeyAttr = new Attribute[] {
        new Attribute(289, new Integer(strength)),            // CKA_MODULUS_BITS
        new Attribute(290,                                    // CKA_PUBLIC_EXPONENT
                      publicExponent.toByteArray()) };

    Attribute[] privateKeyAttr = new Attribute[] {
        new Attribute(259, Boolean.TRUE),                     // CKA_SENSITIVE
        new Attribute(354, Boolean.TRUE) };                   // CKA_EXTRACTABLE

    // CKM_RSA_X9_31_KEY_PAIR_GEN or CKM_RSA_PKCS_KEY_PAIR_GEN
    Mechanism mech = new Mechanism(
        (use_X9_31 ? 10 : 0),
        null);

    CryptokiObject[] keyPair = session.generateKeyPair(mech, publicKeyAttr, privateKeyAttr);

    // Index 0 is taken as the public key and index 1 as the private key.
    return new KeyPair(new RSAPubKey     (keyPair[0]),
                       new RSAPrivKeyCrt(keyPair[1]));
  } // generateKeyPair

  public void initialize(int keysize, SecureRandom random)
  {
    this.strength = keysize;
    // Resets the exponent so an exponent from an earlier spec does not carry into a size-only
    // initialization.
    publicExponent = RSAKeyGenParameterSpec.F4;

    if (!checkKeyStrength())
      throw new InvalidParameterException("Invalid Key Strength: "+strength+".");
  } // initialize

  public void initialize(AlgorithmParameterSpec params, SecureRandom random)
    throws InvalidAlgorithmParameterException
  {
    if ((params != null) && (!(params instanceof RSAKeyGenParameterSpec)))
      throw new InvalidAlgorithmParameterException(
              "Unsupported AlgorithmParameterSpec type.");
    RSAKeyGenParameterSpec spec = (RSAKeyGenParameterSpec)params;

    // These fields are overwritten before the check, so a rejected size still stays stored.
    strength = spec.getKeysize();
    publicExponent = spec.getPublicExponent();

    if (!checkKeyStrength())
      throw new InvalidAlgorithmParameterException(
              "Invalid Key Strength: "+strength+".");
  } // initialize

} // RSAKeyPairGeneratorBase
