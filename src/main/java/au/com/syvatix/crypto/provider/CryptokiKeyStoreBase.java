/*
 * Presents the key objects on one token slot as a Java key store, working through a single session
 * opened at construction. engineLoad sets the login state. The alias queries search for objects
 * with CKA_TOKEN set and read their CKA_LABEL. engineGetKey turns the first match into an RSA,
 * DSA, DH or secret key of the provider, chosen by the object's class and key type. Wrapping and
 * unwrapping map a JCE transformation name to a cryptoki mechanism and run it in the same session.
 */
package au.com.syvatix.crypto.provider;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.crypto.spec.SecretKeySpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * Key store whose entries are the key objects on the token, named by their
 * CKA_LABEL. Loading with a password logs the user in with it as PIN, loading
 * with none logs out; private and secret keys are private objects, seen only
 * while logged in. Entries are written to the token as they are set.
 */
public class CryptokiKeyStoreBase
    extends KeyStoreSpi
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  private Slot slot;
  private Session session;
  /**
   * Follows the login state set by engineLoad; engineSetKeyEntry refuses to store while it is
   * false.
   */
  private boolean loggedIn;

  protected
  CryptokiKeyStoreBase( int slotIndex )
  {
    slot = Cryptoki.getSlot ( slotIndex );
    // Every operation of this store uses this one session, including the keys that toBasicKey
    // creates from SecretKeySpecs.
    session = slot.openSession();
  }

  public void
  engineLoad( InputStream stream, char[] password )
  {
    // Cleared first, so a login that throws below leaves the store marked as logged out.
    loggedIn = false;
    try
    {
      // Logging out first means a second load with a password does not log in on top of an earlier
      // login; the not-logged-in error is the expected result when nobody was logged in, and any
      // other error propagates.
      session.logout();
    }
    catch ( CryptokiException e )
    {
      if ( e.getCryptokiError() != CryptokiException.CKR_USER_NOT_LOGGED_IN )
        throw e;
    }
    if ( password != null )
    {
      // The password characters become the PIN string; the input stream is never read.
      session.login ( new String ( password ) );
      loggedIn = true;
    }
  }

  /**
   * Nothing to write: the entries are on the token.
   */
  public void
  engineStore( OutputStream stream, char[] password )
  {
  }

  public Enumeration
  engineAliases()
  {
    Vector aliases = new Vector();
    // Any token object with a label counts, whatever its class. Several objects may share one
    // label, so each label is added once, and objects with no label are left out.
    CryptokiObject[] objs = find ( null );
    for ( int i = 0; i < objs.length; i++ )
    {
      String alias = ( String ) objs[i].getAttributeValue ( CryptokiConstants.CKA_LABEL ).getValue();
      if ( alias != null && !aliases.contains ( alias ) )
        aliases.addElement ( alias );
    }
    return aliases.elements();
  }

  public boolean
  engineContainsAlias( String alias )
  {
    return find ( alias ).length > 0;
  }

  public int
  engineSize()
  {
    // Counts distinct labels by walking the alias list, so objects that share a label count as one
    // entry.
    int size = 0;
    for ( Enumeration e = engineAliases(); e.hasMoreElements(); e.nextElement() )
      size++;
    return size;
  }

  public boolean
  engineIsKeyEntry( String alias )
  {
    // Every entry counts as a key entry, so this is true exactly when the alias exists.
    return engineContainsAlias ( alias );
  }

  /**
   * The token holds keys only.
   */
  public boolean
  engineIsCertificateEntry( String alias )
  {
    return false;
  }

  public Certificate
  engineGetCertificate( String alias )
  {
    return null;
  }

  public Certificate[]
  engineGetCertificateChain( String alias )
  {
    return null;
  }

  public String
  engineGetCertificateAlias( Certificate cert )
  {
    return null;
  }

  public Date
  engineGetCreationDate( String alias )
  {
    return null;
  }

  public void
  engineSetCertificateEntry( String alias, Certificate cert )
      throws KeyStoreException
  {
    throw new KeyStoreException ( "The token key store holds keys only." );
  }

  public void
  engineSetKeyEntry( String alias, byte[] key, Certificate[] chain )
      throws KeyStoreException
  {
    throw new KeyStoreException ( "Protected keys are set with setKeyEntry(alias, key, password, chain)." );
  }

  public Key
  engineGetKey( String alias, char[] password )
      throws UnrecoverableKeyException
  {
    // The password is not used; access depends on the login made by engineLoad. With several
    // objects under the alias, the first one found is returned, and a missing alias gives null.
    CryptokiObject[] objs = find ( alias );
    return objs.length == 0 ? null : toKey ( objs[0] );
  }

  /**
   * Puts a copy of the key on the token under the alias, replacing an entry of that name. Only
   * a logged-in user stores keys, public ones too.
   */
  public void
  engineSetKeyEntry( String alias, Key key, char[] password, Certificate[] chain )
      throws KeyStoreException
  {
    // Refuses with an unchecked CryptokiException carrying CKR_USER_NOT_LOGGED_IN rather than with
    // a KeyStoreException.
    if ( !loggedIn )
      throw new CryptokiException ( CryptokiException.CKR_USER_NOT_LOGGED_IN );
    BasicKey basicKey = toBasicKey ( key );
    // The old objects are removed first, so after the copy the alias finds only the new one.
    engineDeleteEntry ( alias );
    // The copy becomes a token object labeled with the alias; CKA_PRIVATE is false only for a
    // java.security.PublicKey and true for every other key.
    session.copyObject ( basicKey.key, new Attribute[] {
        new Attribute ( CryptokiConstants.CKA_TOKEN, Boolean.TRUE ),
        new Attribute ( CryptokiConstants.CKA_PRIVATE,
                        Boolean.valueOf ( !( key instanceof java.security.PublicKey ) ) ),
        new Attribute ( CryptokiConstants.CKA_LABEL, alias ) } );
  }

  public void
  engineDeleteEntry( String alias )
  {
    // Destroys every token object under the alias; an unknown alias does nothing.
    CryptokiObject[] objs = find ( alias );
    for ( int i = 0; i < objs.length; i++ )
      objs[i].destroyObject();
  }

  /**
   * Wraps keyToWrap under wrappingKey with the mechanism of the transformation.
   */
  public byte[]
  engineWrapKey( Key wrappingKey, String transformation, Key keyToWrap )
      throws KeyStoreException
  {
    Mechanism mechanism = new Mechanism ( getWrapMechanism ( transformation ), null );
    BasicKey wrapping = toBasicKey ( wrappingKey );
    BasicKey wrapped = toBasicKey ( keyToWrap );
    // The first wrapKey call passes a null buffer to learn the wrapped length, and the second
    // writes into an array of that size; the result is trimmed if the token wrote fewer bytes.
    byte[] res = new byte[session.wrapKey ( mechanism, wrapping.key, wrapped.key, null, 0 )];
    int len = session.wrapKey ( mechanism, wrapping.key, wrapped.key, res, 0 );
    if ( len == res.length )
      return res;
    byte[] trimmed = new byte[len];
    System.arraycopy ( res, 0, trimmed, 0, len );
    return trimmed;
  }

  /**
   * Unwraps a key of the algorithm wrappedKeyAlgorithm: a secret key, or the private key of a
   * key pair algorithm (RSA, DSA, DH).
   */
  public Key
  engineUnwrapKey( Key unwrappingKey, String transformation, byte[] wrappedKey,
                   String wrappedKeyAlgorithm )
      throws KeyStoreException
  {
    // The secret key class is the default; only the exact names RSA, DSA and DH switch to the
    // private key class with the matching key type.
    int keyClass = CryptokiConstants.CKO_SECRET_KEY;
    int keyType = BasicSecretKey.getKeyType ( wrappedKeyAlgorithm );
    if ( wrappedKeyAlgorithm.equals ( "RSA" ) || wrappedKeyAlgorithm.equals ( "DSA" )
         || wrappedKeyAlgorithm.equals ( "DH" ) )
    {
      keyClass = CryptokiConstants.CKO_PRIVATE_KEY;
      keyType = wrappedKeyAlgorithm.equals ( "RSA" ) ? CryptokiConstants.CKK_RSA
          : wrappedKeyAlgorithm.equals ( "DSA" ) ? CryptokiConstants.CKK_DSA
          : CryptokiConstants.CKK_DH;
    }
    // The template asks for a key usable for every listed operation, sensitive and extractable,
    // and sets no CKA_TOKEN; the object is created in this store's session.
    CryptokiObject key = session.unwrapKey (
        new Mechanism ( getWrapMechanism ( transformation ), null ),
        toBasicKey ( unwrappingKey ).key, wrappedKey, 0, wrappedKey.length,
        new Attribute[] {
            new Attribute ( CryptokiConstants.CKA_CLASS, new Integer ( keyClass ) ),
            new Attribute ( CryptokiConstants.CKA_KEY_TYPE, new Integer ( keyType ) ),
            new Attribute ( CryptokiConstants.CKA_ENCRYPT, Boolean.TRUE ),
            new Attribute ( CryptokiConstants.CKA_DECRYPT, Boolean.TRUE ),
            new Attribute ( CryptokiConstants.CKA_SIGN, Boolean.TRUE ),
            new Attribute ( CryptokiConstants.CKA_VERIFY, Boolean.TRUE ),
            new Attribute ( CryptokiConstants.CKA_DERIVE, Boolean.TRUE ),
            new Attribute ( CryptokiConstants.CKA_SENSITIVE, Boolean.TRUE ),
            new Attribute ( CryptokiConstants.CKA_EXTRACTABLE, Boolean.TRUE ) } );
    // A secret key keeps the caller's algorithm name, while a private key is rebuilt by toKey from
    // its own attributes.
    if ( keyClass == CryptokiConstants.CKO_SECRET_KEY )
      return new BasicSecretKey ( wrappedKeyAlgorithm, key );
    return toKey ( key );
  }

  private static int
  getWrapMechanism( String transformation )
      throws KeyStoreException
  {
    // Three whole names are matched first; any other name must have the form cipher/ECB/padding,
    // and matching is case-sensitive. Example: "DESede/ECB/PKCS5Padding" gives CKM_DES3_ECB with
    // the vendor bit, 0x80000132, "AES/ECB/NoPadding" gives 0x00001081, and "AES/CBC/NoPadding" or
    // a two-part name throws.
    if ( transformation.equals ( "RSA/ECB/NoPadding" ) )
      return CryptokiConstants.CKM_RSA_X_509;
    if ( transformation.equals ( "RSA/ECB/PKCS1Padding" ) )
      return CryptokiConstants.CKM_RSA_PKCS;
    if ( transformation.equals ( "RC4" ) )
      return CryptokiConstants.CKM_RC4;
    String[] parts = transformation.split ( "/" );
    int mech;
    if ( parts[0].equals ( "DES" ) )
      mech = CryptokiConstants.CKM_DES_ECB;
    else if ( parts[0].equals ( "DESede" ) )
      mech = CryptokiConstants.CKM_DES3_ECB;
    else if ( parts[0].equals ( "IDEA" ) )
      mech = CryptokiConstants.CKM_IDEA_ECB;
    else if ( parts[0].equals ( "CAST128" ) )
      mech = CryptokiConstants.CKM_CAST5_ECB;
    else if ( parts[0].equals ( "AES" ) )
      mech = CryptokiConstants.CKM_AES_ECB;
    else
      throw new KeyStoreException ( "Unsupported transformation " + transformation );
    if ( parts.length != 3 || !parts[1].equals ( "ECB" ) )
      throw new KeyStoreException ( "Unsupported transformation " + transformation );
    if ( parts[2].equals ( "PKCS5Padding" ) )
      return CryptokiConstants.CKM_VENDOR_DEFINED | mech;
    if ( parts[2].equals ( "NoPadding" ) )
      return mech;
    throw new KeyStoreException ( "Unsupported transformation " + transformation );
  }

  private BasicKey
  toBasicKey( Key key )
      throws KeyStoreException
  {
    // Keys of the provider pass through unchanged; a SecretKeySpec becomes a new key object in
    // this store's session, made from its encoded bytes; anything else is refused.
    if ( key instanceof BasicKey )
      return ( BasicKey ) key;
    if ( key instanceof SecretKeySpec )
      return new BasicSecretKey ( session, key.getAlgorithm(), key.getEncoded() );
    throw new KeyStoreException ( "Not a key of this provider: " + key );
  }

  /**
   * The key object of the given type as a key of this provider.
   */
  private static Key
  toKey( CryptokiObject obj )
  {
    // Reads the class and the key type in one call; the returned array holds them in the order
    // they were requested.
    Attribute[] attrs = obj.getAttributeValue ( new int[] { CryptokiConstants.CKA_CLASS,
        CryptokiConstants.CKA_KEY_TYPE } );
    int keyClass = attrs[0].getValueAsInt();
    int keyType = attrs[1].getValueAsInt();
    if ( keyClass == CryptokiConstants.CKO_SECRET_KEY )
      return new BasicSecretKey ( getAlgorithm ( keyType ), obj );
    // Any object that is neither secret nor public is taken as private, and any key type other
    // than RSA or DSA is built as a DH key.
    boolean isPublic = keyClass == CryptokiConstants.CKO_PUBLIC_KEY;
    if ( keyType == CryptokiConstants.CKK_RSA )
      return isPublic ? new RSAPubKey ( obj ) : new RSAPrivKeyCrt ( obj );
    if ( keyType == CryptokiConstants.CKK_DSA )
      return isPublic ? new DSAPubKey ( obj ) : new DSAPrivKey ( obj );
    return isPublic ? new DHPubKey ( obj ) : new DHPrivKey ( obj );
  }

  /**
   * The algorithm name of a secret key type, the one BasicSecretKey.getKeyType maps to it.
   */
  private static String
  getAlgorithm( int keyType )
  {
    // Both the two-key and three-key DES types read back as DESede; any type not listed, such as
    // CKK_GENERIC_SECRET, is named HMAC.
    switch ( keyType )
    {
    case CryptokiConstants.CKK_DES:
      return "DES";
    case CryptokiConstants.CKK_DES2:
    case CryptokiConstants.CKK_DES3:
      return "DESede";
    case CryptokiConstants.CKK_AES:
      return "AES";
    case CryptokiConstants.CKK_CAST:
      return "CAST";
    case CryptokiConstants.CKK_CAST128:
      return "CAST128";
    case CryptokiConstants.CKK_IDEA:
      return "IDEA";
    case CryptokiConstants.CKK_RC2:
      return "RC2";
    case CryptokiConstants.CKK_RC4:
      return "RC4";
    case CryptokiConstants.CKK_RC5:
      return "RC5";
    default:
      return "HMAC";
    }
  }

  private CryptokiObject[]
  find( String alias )
  {
    // Only token objects match, so session keys made by this store never appear as entries; under
    // cryptoki rules, private objects are found only while the user is logged in.
    Attribute token = new Attribute ( CryptokiConstants.CKA_TOKEN, Boolean.TRUE );
    if ( alias == null )
      return session.findObjects ( new Attribute[] { token } );
    return session.findObjects ( new Attribute[] { token,
        new Attribute ( CryptokiConstants.CKA_LABEL, alias ) } );
  }
}
