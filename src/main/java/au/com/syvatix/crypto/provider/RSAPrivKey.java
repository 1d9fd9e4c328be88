package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * A Java class to represent an RSA based private key.
 */
public class RSAPrivKey extends BasicKey
       implements RSAPrivateKey
{
  static final String fileVersion =
          "FileVersion: $Id: RSAPrivKey.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // variables
  private BigInteger modulus = null;
  private BigInteger privExponent;

  //////////////////////////////////////////////////////////////////////
  // construction
  protected RSAPrivKey(CryptokiObject key)
  {
    // Wraps an existing token object. Modulus and exponent stay null until they are first read
    // from the token.
    super("RSA", key);
  } // constructor

  protected RSAPrivKey(Slot slot, BigInteger modulus, BigInteger privExponent)
  {
    super("RSA");
    this.modulus = modulus;
    this.privExponent = privExponent;

    // The values are also kept in fields, so the getters answer without querying the token.
    Session session = slot.openSession();
    Attribute[] template = new Attribute[] {
        // Common Key Attributes
        new Attribute(0,   new Integer(3)),      // CKA_CLASS = CKO_PRIVATE_KEY
        new Attribute(256, new Integer(0)),      // CKA_KEY_TYPE = CKK_RSA

        // RSA Specific Attributes for the private key
        new Attribute(288, modulus),             // CKA_MODULUS
        new Attribute(291, this.privExponent),   // CKA_PRIVATE_EXPONENT

        // Extra Key Attributes 
        new Attribute(259, Boolean.TRUE),        // CKA_SENSITIVE
        new Attribute(354, Boolean.TRUE),        // CKA_EXTRACTABLE
    };
    this.key = session.createObject(template);
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // PrivateKey methods
  public String getAlgorithm()
  {
    return "RSA";
  } // getAlgorithm

  public byte[] getEncoded()
  {
    // No encoding is produced; callers always get null.
    return null;
  } // getEncoded

  public String getFormat()
  {
    return "RAW";
  } // getFormat

  // RSAPrivateKey method
  public BigInteger getModulus()
  {
    // Read once from CKA_MODULUS and cached. A null result is not cached and is fetched again on
    // the next call.
    if (modulus == null)
    {
      Attribute privAttr = key.getAttributeValue(Attribute.CKA_MODULUS);
      modulus = (BigInteger)privAttr.getValue();
    }

    return modulus;
  } // getModulus

  // RSAPrivateKey method
  public BigInteger getPrivateExponent()
  {
    if (privExponent == null)
    {
      Attribute privAttr = key.getAttributeValue(Attribute.CKA_PRIVATE_EXPONENT);
      privExponent = (BigInteger)privAttr.getValue();
    }

    return privExponent;
  } // getPrivateExponent

  public String toString()
  {
    BigInteger m = getModulus();
    BigInteger e = getPrivateExponent();

    // When either getter yields null, or the key is sensitive on the token, only placeholder text
    // is returned.
    if ((m == null) || (e == null) || key.getAttributeValue(Attribute.CKA_SENSITIVE).getValueAsBoolean())
      return "hardware protected key";
    else
      return m.toString(16) + "." + e.toString(16);
  } // toString
} // RSAPrivKey
