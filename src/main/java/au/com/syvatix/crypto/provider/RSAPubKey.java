package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * A Java class to represent an RSA public key.
 */
public class RSAPubKey    extends BasicKey
       implements RSAPublicKey
{
  static final String fileVersion =
          "FileVersion: $Id: RSAPubKey.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // variables
  private BigInteger exponent = null;
  private BigInteger modulus  = null;

  //////////////////////////////////////////////////////////////////////
  // construction
  protected RSAPubKey(CryptokiObject key)
  {
    // Wraps an existing token object. Modulus and exponent are read lazily.
    super("RSA", key);
  } // constructor

  protected RSAPubKey(Slot slot, BigInteger modulus, BigInteger exponent)
  {
    super("RSA");

    // The fields hold fresh copies. The template below takes the caller's arguments.
    this.modulus  = new BigInteger(modulus.toByteArray());
    this.exponent = new BigInteger(exponent.toByteArray());

    Session session = slot.openSession();
    Attribute[] template = new Attribute[] {
        // Common Key Attributes
        new Attribute(0,   new Integer(2)),      // CKA_CLASS = CKO_PUBLIC_KEY
        new Attribute(256, new Integer(0)),      // CKA_KEY_TYPE = CKK_RSA

        // RSA Specific Attributes for the public key
        new Attribute(288, modulus),             // CKA_MODULUS
        new Attribute(290, exponent),            // CKA_PUBLIC_EXPONENT
    };
    this.key = session.createObject(template);
  } // constructor

  public RSAPubKey(Slot slot, byte[] wrappedKey)
  {
    super("RSA");

    Session session = slot.openSession();
    // Builds the key from its X.509 encoding with a vendor mechanism, no wrapping key and no extra
    // attributes. The mechanism number must match the one in x509Encode.
    key = session.unwrapKey(
            new Mechanism(-2147481260, null),         // vendor X.509 encoding mechanism
            null,                                     // wrapping key
            wrappedKey,                               // wrapped key byte array
            0, wrappedKey.length,                     // wrapped key offset and length
            null);                                    // attribute array
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  public boolean equals(Object obj)
  {
    // Equality compares X.509 encodings produced by the token, so distinct objects holding the
    // same key are equal. Each call encodes both keys.
    if (!(obj instanceof RSAPubKey))
      return false;

    RSAPubKey other = (RSAPubKey)obj;

    return MessageDigest.isEqual(other.getEncoded(),
                                 this.getEncoded());
  } // equals

  //////////////////////////////////////////////////////////////////////
  // PublicKey methods
  public String getAlgorithm()
  {
    return "RSA";
  } // getAlgorithm

  public byte[] getEncoded()
  {
    // Encoded afresh through the token on every call.
    return x509Encode();
  } // getEncoded

  public String getFormat()
  {
    return "X.509";
  } // getFormat

  // RSAPublicKey methods
  public BigInteger getModulus()
  {
    if (modulus == null)
    {
      modulus = (BigInteger)key.getAttributeValue(Attribute.CKA_MODULUS).getValue();
    }

    return modulus;
  } // getModulus

  public BigInteger getPublicExponent()
  {
    if (exponent == null)
    {
      exponent = (BigInteger)key.getAttributeValue(Attribute.CKA_PUBLIC_EXPONENT).getValue();
    }

    return exponent;
  } // getPublicExponent

  public String toString()
  {
    BigInteger m = getModulus();
    BigInteger e = getPublicExponent();

    if ((m == null) || (e == null))
      return "hardware protected key";
    else
      return m.toString(16) + "." + e.toString(16);
  } // toString

  ///////////////////////////////////////////////////////////////////////
  private byte[] x509Encode()
  {
    // This is the mechanism to use in the event that we require an
    // x509 encoding of the data.
    Session session = key.getSession();
    // Same vendor mechanism number as the unwrapping constructor.
    Mechanism mechanism = new Mechanism(-2147481260, null);
    byte[] keyBytes;
    int    keySize;
    // This first call passes no buffer and returns only the needed length. The second call fills
    // the buffer.
    keySize = session.wrapKey(
            mechanism,                         // mechanism
            null,                              // wrapping key
            key,                               // key to wrap
            null,                              // wrapped key
            0);                                // wrapped offset

    keyBytes = new byte[keySize];

    keySize = session.wrapKey(
            mechanism,
            null,
            key,
            keyBytes,
            0);

    // Trim when the second call reports fewer bytes than the first call asked for.
    if (keySize != keyBytes.length)
    {
      // Trim the key to the correct size
      byte[] trimKey = new byte[keySize];
      System.arraycopy(keyBytes, 0, trimKey, 0, keySize);
      keyBytes = trimKey;
    }

    return keyBytes;
  } // x509Encode
} // RSAPubKey
