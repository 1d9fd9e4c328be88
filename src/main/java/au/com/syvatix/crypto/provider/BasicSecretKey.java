/*
 * Wraps a Cryptoki secret-key object as a JCA SecretKey. It either wraps an existing object or
 * creates a new key object from raw bytes, in a given session or in one newly opened on a slot.
 * The algorithm name picks the Cryptoki key type, and getEncoded reads the value back from the
 * object's CKA_VALUE attribute.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

class BasicSecretKey
    extends BasicKey
    implements javax.crypto.SecretKey
{
  static final String fileVersion =
      "FileVersion: $Id: BasicSecretKey.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  BasicSecretKey( String algorithm, CryptokiObject key )
  {
    super ( algorithm, key );
  }

  /**
   * Creates the key object in session from raw bytes, marked for encrypt, decrypt, sign, verify
   * and derive use, and as extractable and sensitive.
   */
  BasicSecretKey( Session session, String algorithm, byte[] key )
  {
    super ( algorithm );
    int keyType = getKeyType ( algorithm );
    // A 16-byte DESede key is created as CKK_DES2; DESede keys of any other length keep CKK_DES3.
    if ( keyType == CryptokiConstants.CKK_DES3 && key.length == 16 )
      keyType = CryptokiConstants.CKK_DES2;

    this.key = session.createObject ( new Attribute[] {
        new Attribute ( CryptokiConstants.CKA_CLASS, new Integer (
            CryptokiConstants.CKO_SECRET_KEY ) ),
        new Attribute ( CryptokiConstants.CKA_KEY_TYPE, new Integer ( keyType ) ),
        new Attribute ( CryptokiConstants.CKA_VALUE, key ),
        new Attribute ( CryptokiConstants.CKA_ENCRYPT, new Boolean ( true ) ),
        new Attribute ( CryptokiConstants.CKA_DECRYPT, new Boolean ( true ) ),
        new Attribute ( CryptokiConstants.CKA_SIGN, new Boolean ( true ) ),
        new Attribute ( CryptokiConstants.CKA_VERIFY, new Boolean ( true ) ),
        new Attribute ( CryptokiConstants.CKA_EXTRACTABLE, new Boolean ( true ) ),
        new Attribute ( CryptokiConstants.CKA_SENSITIVE, new Boolean ( true ) ),
        new Attribute ( CryptokiConstants.CKA_DERIVE, new Boolean ( true ) ) } );
  }

  /**
   * Opens a new session on slot and creates the object there; the cipher and MAC engines use this
   * constructor to turn a SecretKeySpec into a token key.
   */
  BasicSecretKey( Slot slot, String algorithm, byte[] key )
  {
    this ( slot.openSession(), algorithm, key );
  }

  public byte[]
  getEncoded()
  {
    // Reads the key bytes from the token on every call rather than from a local copy.
    return ( byte[] ) key.getAttributeValue ( CryptokiConstants.CKA_VALUE )
        .getValue();
  }

  public String
  getFormat()
  {
    return "RAW";
  }

  static int
  getKeyType( String algorithm )
  {
    // Names are matched exactly and case-sensitively. "DESedeX919" maps to CKK_DES3 like "DESede",
    // while "aes" or "HmacSHA1" falls through to the generic secret type.
    if ( algorithm.equals ( "CAST" ) )
      return CryptokiConstants.CKK_CAST;
    else if ( algorithm.equals ( "CAST128" ) )
      return CryptokiConstants.CKK_CAST128;
    else if ( algorithm.equals ( "DES" ) )
      return CryptokiConstants.CKK_DES;
    else if ( algorithm.equals ( "DESede" )
              || algorithm.equals ( "DESedeX919" ) )
      return CryptokiConstants.CKK_DES3;
    else if ( algorithm.equals ( "IDEA" ) )
      return CryptokiConstants.CKK_IDEA;
    else if ( algorithm.equals ( "RC2" ) )
      return CryptokiConstants.CKK_RC2;
    else if ( algorithm.equals ( "RC4" ) )
      return CryptokiConstants.CKK_RC4;
    else if ( algorithm.equals ( "RC5" ) )
      return CryptokiConstants.CKK_RC5;
    else if ( algorithm.equals ( "AES" ) )
      return CryptokiConstants.CKK_AES;
    else if ( algorithm.equals ( "HMAC" ) )
      return CryptokiConstants.CKK_GENERIC_SECRET;
    else
    // unknown algorithms default to a generic secret key
    return CryptokiConstants.CKK_GENERIC_SECRET;
  }
}
