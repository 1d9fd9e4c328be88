/*
 * Represents an RSA private key in CRT form that lives as a PKCS#11 token object. Wrapping an
 * existing object leaves every component field null, and each getter reads its attribute on first
 * call and caches it. The component constructor stores all values and creates a new private-key
 * object on the token, so its getters return the stored values without token queries. toString
 * prints hex components only when the key is not marked sensitive, and getEncoded gives no bytes.
 */
package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * A Java class to represent an RSA based private key (CRT).
 */
public class RSAPrivKeyCrt extends BasicKey
       implements RSAPrivateCrtKey
{
  static final String fileVersion =
          "FileVersion: $Id: RSAPrivKeyCrt.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // variables
  private BigInteger modulus;
  /**
   * Each field is a cache. Null means not yet read, and a getter that reads null stores null
   * again, so the token is queried on the next call.
   */
  private BigInteger exponent;
  private BigInteger privExponent;
  private BigInteger p;
  private BigInteger q;
  private BigInteger dP;
  private BigInteger dQ;
  private BigInteger qInv;

  //////////////////////////////////////////////////////////////////////
  // construction
  protected RSAPrivKeyCrt(CryptokiObject key)
  {
    // Nothing is read from the token here; attributes are fetched lazily by the getters.
    super("RSA", key);
  } // constructor

  protected RSAPrivKeyCrt(Slot slot, 
                          BigInteger modulus, BigInteger publicExponent,
                          BigInteger privExponent,
                          BigInteger p, BigInteger q,
                          BigInteger dP, BigInteger dQ,
                          BigInteger qInv)
  {
    super("RSA");
    // Stored before the token object exists, so the getters use these values and skip attribute
    // reads.
    this.modulus      = modulus;
    this.exponent     = publicExponent;
    this.privExponent = privExponent;
    this.p = p;
    this.q = q;
    this.dP = dP;
    this.dQ = dQ;
    this.qInv = qInv;

    // The key object is created in this session, and later attribute reads go through the
    // resulting handle.
    Session session = slot.openSession();
    // The template marks the key as both sensitive and extractable, and toString checks the
    // sensitive flag before printing anything.
    Attribute[] template = new Attribute[] {
        // Common Key Attributes
        new Attribute(0,   new Integer(3)),      // CKA_CLASS = CKO_PRIVATE_KEY
        new Attribute(256, new Integer(0)),      // CKA_KEY_TYPE = CKK_RSA

        // RSA Specific Attributes for the private key
        new Attribute(288, modulus),             // CKA_MODULUS
        new Attribute(290, exponent),            // CKA_PUBLIC_EXPONENT
        new Attribute(291, this.privExponent),   // CKA_PRIVATE_EXPONENT
        new Attribute(292, p),                   // CKA_PRIME_1
        new Attribute(293, q),                   // CKA_PRIME_2
        new Attribute(294, dP),                  // CKA_EXPONENT_1
        new Attribute(295, dQ),                  // CKA_EXPONENT_2
        new Attribute(296, qInv),                // CKA_COEFFICIENT

        // Extra Key Attributes 
        new Attribute(259, Boolean.TRUE),        // CKA_SENSITIVE
        new Attribute(354, Boolean.TRUE),        // CKA_EXTRACTABLE
    };
    // Every lazy getter reads attributes through this handle.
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
    // No encoded form exists, so callers must read components through the getters.
    return null;
  } // getEncoded

  public String getFormat()
  {
    return "RAW";
  } // getFormat

  // RSAPrivateCrtKey methods
  public BigInteger getCrtCoefficient()
  {
    if (qInv == null)
    {
      // The cast assumes the binding returns coefficient values as BigInteger, as it does for the
      // other component attributes here.
      qInv = (BigInteger)key.getAttributeValue(Attribute.CKA_COEFFICIENT).getValue();
    }

    return qInv;
  } // getCrtCoefficient

  public BigInteger getModulus()
  {
    if (modulus == null)
    {
      modulus = (BigInteger)key.getAttributeValue(Attribute.CKA_MODULUS).getValue();
    }

    return modulus;
  } // getModulus

  public BigInteger getPrimeExponentP()
  {
    if (dP == null)
    {
      dP = (BigInteger)key.getAttributeValue(Attribute.CKA_EXPONENT_1).getValue();
    }

    return dP;
  } // getPrimeExponentP

  public BigInteger getPrimeExponentQ()
  {
    if (dQ == null)
    {
      dQ = (BigInteger)key.getAttributeValue(Attribute.CKA_EXPONENT_2).getValue();
    }

    return dQ;
  } // getPrimeExponentQ

  public BigInteger getPrimeP()
  {
    if (p == null)
    {
      p = (BigInteger)key.getAttributeValue(Attribute.CKA_PRIME_1).getValue();
    }

    return p;
  } // getPrimeP

  public BigInteger getPrimeQ()
  {
    if (q == null)
    {
      q = (BigInteger)key.getAttributeValue(Attribute.CKA_PRIME_2).getValue();
    }

    return q;
  } // getPrimeQ

  // RSAPrivateKey method
  public BigInteger getPrivateExponent()
  {
    if (privExponent == null)
    {
      // Same lazy read-and-cache pattern as the other getters; the sensitive check in toString
      // also depends on this value.
      Attribute privAttr = key.getAttributeValue(Attribute.CKA_PRIVATE_EXPONENT);
      privExponent = (BigInteger)privAttr.getValue();
    }

    return privExponent;
  } // getPrivateExponent

  // RSAPrivateCrtKey methods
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
    // These getter calls fill the modulus and private exponent caches that the full-output branch
    // below reads directly from the fields.
    BigInteger m = getModulus();
    BigInteger e = getPrivateExponent();

    // When the modulus or private exponent is null, or the key is sensitive on the token, only
    // placeholder text is returned.
    if ((m == null) || (e == null) || key.getAttributeValue(Attribute.CKA_SENSITIVE).getValueAsBoolean())
      return "hardware protected key";
    else
    {
      // The getters in this condition fill the remaining caches before the concatenation reads the
      // fields. Because && stops at the first null, the else branch prints only
      // modulus.privateExponent. Example: a non-sensitive key with all eight attributes readable
      // prints eight hex values joined by dots.
      if ((getPublicExponent() != null) &&
          (getPrimeP()         != null) &&
          (getPrimeQ()         != null) &&
          (getPrimeExponentP() != null) &&
          (getPrimeExponentQ() != null) &&
          (getCrtCoefficient() != null))
        return modulus.toString(16)  +   "." +
               exponent.toString(16) +   "." +
               privExponent.toString(16) + "." +
               p.toString(16)  +                "." +
               q.toString(16)  +                "." +
               dP.toString(16) +                "." +
               dQ.toString(16) +                "." +
               qInv.toString(16);
      else
        return m.toString(16) + "." + e.toString(16);
    }
  } // toString
} // RSAPrivKeyCrt
