/*
 * Gives the provider's classes one place for the cryptoki numbers they send to or read from the
 * token, so each engine uses names instead of raw values. The values copied from the wrapper stay
 * in step with it, and the mechanism codes are given as literals.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.CryptokiObject;

/**
 * The cryptoki values the provider uses, taken from the wrapper's own
 * constants where it has them.
 */
final class CryptokiConstants
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  /**
   * Attribute types used in search and creation templates, such as the CKA_TOKEN and CKA_LABEL
   * pair the key store searches by, and CKA_VALUE_LEN, which is given in bytes.
   */
  static final int CKA_CLASS = Attribute.CKA_CLASS;
  static final int CKA_TOKEN = Attribute.CKA_TOKEN;
  static final int CKA_PRIVATE = Attribute.CKA_PRIVATE;
  static final int CKA_LABEL = Attribute.CKA_LABEL;
  static final int CKA_VALUE = Attribute.CKA_VALUE;
  static final int CKA_KEY_TYPE = Attribute.CKA_KEY_TYPE;
  static final int CKA_SENSITIVE = Attribute.CKA_SENSITIVE;
  static final int CKA_ENCRYPT = Attribute.CKA_ENCRYPT;
  static final int CKA_DECRYPT = Attribute.CKA_DECRYPT;
  static final int CKA_SIGN = Attribute.CKA_SIGN;
  static final int CKA_VERIFY = Attribute.CKA_VERIFY;
  static final int CKA_DERIVE = Attribute.CKA_DERIVE;
  static final int CKA_MODULUS = Attribute.CKA_MODULUS;
  static final int CKA_VALUE_LEN = Attribute.CKA_VALUE_LEN;
  static final int CKA_EXTRACTABLE = Attribute.CKA_EXTRACTABLE;

  /**
   * Object classes: the key store uses them to tell secret, public and private keys apart when it
   * turns a found object into a key.
   */
  static final int CKO_PUBLIC_KEY = CryptokiObject.CKO_PUBLIC_KEY;
  static final int CKO_PRIVATE_KEY = CryptokiObject.CKO_PRIVATE_KEY;
  static final int CKO_SECRET_KEY = CryptokiObject.CKO_SECRET_KEY;

  /**
   * Key types written to CKA_KEY_TYPE when keys are created, and read back to pick an algorithm
   * name or key class.
   */
  static final int CKK_RSA = CryptokiObject.CKK_RSA;
  static final int CKK_DSA = CryptokiObject.CKK_DSA;
  static final int CKK_DH = CryptokiObject.CKK_DH;
  static final int CKK_GENERIC_SECRET = CryptokiObject.CKK_GENERIC_SECRET;
  static final int CKK_RC2 = CryptokiObject.CKK_RC2;
  static final int CKK_RC4 = CryptokiObject.CKK_RC4;
  static final int CKK_RC5 = CryptokiObject.CKK_RC5;
  static final int CKK_DES = CryptokiObject.CKK_DES;
  static final int CKK_DES2 = CryptokiObject.CKK_DES2;
  static final int CKK_DES3 = CryptokiObject.CKK_DES3;
  static final int CKK_CAST = CryptokiObject.CKK_CAST;
  static final int CKK_CAST128 = CryptokiObject.CKK_CAST128;
  static final int CKK_IDEA = CryptokiObject.CKK_IDEA;
  static final int CKK_AES = CryptokiObject.CKK_AES;

  /**
   * Error codes from the wrapper's exception class, for comparing with getCryptokiError.
   */
  static final int CKR_KEY_HANDLE_INVALID = CryptokiException.CKR_KEY_HANDLE_INVALID;
  static final int CKR_KEY_TYPE_INCONSISTENT = CryptokiException.CKR_KEY_TYPE_INCONSISTENT;

  /**
   * Mechanism codes, written as literals. The ECB values also serve as the base that
   * CKM_VENDOR_DEFINED is ORed into: DES ECB, 0x00000121, becomes 0x80000121.
   */
  static final int CKM_RSA_PKCS = 0x00000001;
  static final int CKM_RSA_X_509 = 0x00000003;
  static final int CKM_DH_PKCS_DERIVE = 0x00000021;
  static final int CKM_RC4 = 0x00000111;
  static final int CKM_DES_KEY_GEN = 0x00000120;
  static final int CKM_DES_ECB = 0x00000121;
  static final int CKM_DES_CBC = 0x00000122;
  static final int CKM_DES_MAC = 0x00000123;
  static final int CKM_DES_CBC_PAD = 0x00000125;
  static final int CKM_DES2_KEY_GEN = 0x00000130;
  static final int CKM_DES3_KEY_GEN = 0x00000131;
  static final int CKM_DES3_ECB = 0x00000132;
  static final int CKM_DES3_CBC = 0x00000133;
  static final int CKM_DES3_MAC = 0x00000134;
  static final int CKM_DES3_CBC_PAD = 0x00000136;
  static final int CKM_CAST5_ECB = 0x00000321;
  static final int CKM_CAST5_CBC = 0x00000322;
  static final int CKM_CAST5_CBC_PAD = 0x00000325;
  static final int CKM_IDEA_KEY_GEN = 0x00000340;
  static final int CKM_IDEA_ECB = 0x00000341;
  static final int CKM_IDEA_CBC = 0x00000342;
  static final int CKM_IDEA_MAC = 0x00000343;
  static final int CKM_IDEA_CBC_PAD = 0x00000345;
  static final int CKM_GENERIC_SECRET_KEY_GEN = 0x00000350;
  static final int CKM_XOR_BASE_AND_KEY = 0x00000364;
  static final int CKM_AES_KEY_GEN = 0x00001080;
  static final int CKM_AES_ECB = 0x00001081;
  static final int CKM_AES_CBC = 0x00001082;
  static final int CKM_AES_MAC = 0x00001083;
  static final int CKM_AES_CBC_PAD = 0x00001085;
  /**
   * VENDOR_DEFINED | the ECB value gives the ECB mechanism with PKCS padding.
   */
  static final int CKM_VENDOR_DEFINED = 0x80000000;
  /**
   * Vendor mechanism: the ANSI X9.19 retail MAC over a double-length DES key.
   */
  static final int CKM_DES3_X919_MAC = 0x80000150;

  /**
   * Private, so the class is only a holder of constants and cannot be instantiated.
   */
  private CryptokiConstants()
  {
  }
}
