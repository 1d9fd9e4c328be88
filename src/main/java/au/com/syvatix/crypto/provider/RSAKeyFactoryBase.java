/*
 * Converts RSA key specifications into key objects on one slot's token. It accepts CRT and plain
 * private specs, public specs, X.509-encoded public keys and the provider's ASCII encoding. For
 * ASCII input, the number of parsed values selects the form of the key. Reading specs back from
 * keys and translating keys are refused.
 */
package au.com.syvatix.crypto.provider;

import au.com.syvatix.crypto.spec.AsciiEncodedKeySpec;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.Slot;

/**
 * A Java key factory for RSA keys: key specifications become key objects on the token.
 */
public class RSAKeyFactoryBase extends KeyFactorySpi
{
  static final String fileVersion =
          "FileVersion: $Id$ $Revision$";

  /**
   * Set once in the constructor; every key is created on this slot.
   */
  private Slot slot;

  protected RSAKeyFactoryBase(int slotId)
  {
    slot = Cryptoki.getSlot(slotId);
  }

  protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
    throws InvalidKeySpecException
  {
    // The CRT spec is tested first because RSAPrivateCrtKeySpec extends RSAPrivateKeySpec.
    // Otherwise it would take the plain branch and lose the primes.
    if (keySpec instanceof RSAPrivateCrtKeySpec)
    {
      RSAPrivateCrtKeySpec spec = (RSAPrivateCrtKeySpec)keySpec;
      return new RSAPrivKeyCrt(slot, spec.getModulus(), spec.getPublicExponent(),
                               spec.getPrivateExponent(), spec.getPrimeP(), spec.getPrimeQ(),
                               spec.getPrimeExponentP(), spec.getPrimeExponentQ(),
                               spec.getCrtCoefficient());
    }
    else if (keySpec instanceof RSAPrivateKeySpec)
    {
      RSAPrivateKeySpec spec = (RSAPrivateKeySpec)keySpec;
      // Without CRT values, only the modulus and the private exponent reach the key.
      return new RSAPrivKey(slot, spec.getModulus(), spec.getPrivateExponent());
    }
    else if (keySpec instanceof AsciiEncodedKeySpec)
    {
      // modulus.privExponent, modulus.exponent.privExponent or all eight CRT values
      BigInteger[] v = ((AsciiEncodedKeySpec)keySpec).parseRSAEncoded();
      // Eight values mean a full CRT key, in the order modulus, public exponent, private exponent,
      // p, q, dP, dQ, qInv.
      if (v.length == 8)
        return new RSAPrivKeyCrt(slot, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
      // The private exponent is taken as the last value: v[1] when there are 2 values, and v[2]
      // when there are 3, which skips the public exponent.
      return new RSAPrivKey(slot, v[0], v[v.length - 1]);
    }
    throw new InvalidKeySpecException("Not an RSAPrivateKeySpec.");
  } // engineGeneratePrivate

  protected PublicKey engineGeneratePublic(KeySpec keySpec)
    throws InvalidKeySpecException
  {
    if (keySpec instanceof RSAPublicKeySpec)
    {
      RSAPublicKeySpec spec = (RSAPublicKeySpec)keySpec;
      return new RSAPubKey(slot, spec.getModulus(), spec.getPublicExponent());
    }
    else if (keySpec instanceof X509EncodedKeySpec)
    {
      // The encoded bytes are passed to RSAPubKey whole.
      return new RSAPubKey(slot, ((X509EncodedKeySpec)keySpec).getEncoded());
    }
    else if (keySpec instanceof AsciiEncodedKeySpec)
    {
      // modulus.exponent, or a private encoding whose first two values are the same
      BigInteger[] v = ((AsciiEncodedKeySpec)keySpec).parseRSAEncoded();
      // For example, an input of modulus.exponent.privExponent gives the public key (modulus,
      // exponent), and the third value is ignored.
      return new RSAPubKey(slot, v[0], v[1]);
    }
    throw new InvalidKeySpecException("Not an RSAPublicKeySpec or X509EncodedKeySpec.");
  } // engineGeneratePublic

  protected KeySpec engineGetKeySpec(Key key, Class keySpec)
    throws InvalidKeySpecException
  {
    // Refused for every key and spec class.
    throw new InvalidKeySpecException("getKeySpec is not supported");
  } // engineGetKeySpec

  protected Key engineTranslateKey(Key key)
    throws InvalidKeyException
  {
    // Every key is refused, whatever its provider.
    throw new InvalidKeyException("Key translation not supported.");
  } // engineTranslateKey

} // RSAKeyFactoryBase
