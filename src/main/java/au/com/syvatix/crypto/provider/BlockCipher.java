/*
 * Supplies the shared engine for block ciphers on a Cryptoki token, with ECB or CBC mode and no
 * padding or PKCS padding; subclasses turn these settings into a mechanism through
 * engineGetMechanism. Each engineInit variant resolves the key, settles the IV for CBC, picks or
 * borrows a session and then calls rekey. A BasicSecretKey is used as is, and a SecretKeySpec
 * becomes a new token key on the slot. rekey starts encryption or decryption with the mechanism
 * built at that moment. Mode and padding therefore take effect only if set before init.
 */
package au.com.syvatix.crypto.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.Mechanism;

abstract class BlockCipher
    extends BasicCipher
{
  static final String fileVersion =
      "FileVersion: $Id: BlockCipher.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  /**
   * Mode and padding default to ECB without padding until engineSetMode or engineSetPadding
   * changes them.
   */
  protected int engineMode = ECB;

  protected int enginePadding = NONE;

  /**
   * The IV for CBC mode, null in ECB; a subclass's engineGetMechanism passes it to the token when
   * set.
   */
  protected byte[] iv;

  private int blockSize;

  private BasicSecretKey sessionKey;

  /**
   * True where this engine opened session: for a token-object key, or with a key it made from a
   * SecretKeySpec; a session-object key's own session is borrowed.
   */
  private boolean ownsSession;

  protected final static int NONE = 0;
  protected final static int PKCS = 1;

  protected final static int ECB = 0;
  protected final static int CBC = 1;

  protected
  BlockCipher( int slotIndex, int blockSize )
  {
    super(slotIndex);
    this.blockSize = blockSize;
  }

  protected int
  engineGetBlockSize()
  {
    return blockSize;
  }

  protected byte[]
  engineGetIV()
  {

    // Returns a copy, so callers cannot change the IV held for the current operation.
    return iv != null ? iv.clone() : null;
  }

  protected abstract Mechanism
  engineGetMechanism();


  protected int
  engineGetOutputSize( int inputLen )
  {
    // Leaves room for the input plus up to two blocks, rounded to a whole block. With block 8 and
    // input 10, res is 18, rounded up to 24. With input 16, res is 24, a multiple of 8, so it
    // grows to 32.
    int res = inputLen + blockSize;
    if ( res % blockSize == 0 )
      res += blockSize;

    return ( res + blockSize - 1 ) / blockSize * blockSize;
  }

  protected AlgorithmParameters
  engineGetParameters()
  {

    // No parameters are returned, even in CBC mode; the IV is available through engineGetIV.
    return null;
  }

  protected void
  engineInit( int opmode, Key key, AlgorithmParameters params,
              SecureRandom random )
      throws InvalidKeyException, InvalidAlgorithmParameterException
  {
    // Closes a session this engine opened before switching keys; a borrowed one is let go.
    if ( sessionKey != key && session != null && ownsSession )
    {
      session.closeSession();
      session = null;
    }
    else if ( !ownsSession )
      session = null;
    // rekey reads opMode to choose between encryptInit and decryptInit; any other value ends in
    // IllegalStateException there.
    opMode = opmode;
    if ( key instanceof BasicSecretKey )
      sessionKey = ( BasicSecretKey ) key;
    else if ( key instanceof javax.crypto.spec.SecretKeySpec )
    {
      javax.crypto.spec.SecretKeySpec spec =
          ( javax.crypto.spec.SecretKeySpec ) key;
      sessionKey =
          new BasicSecretKey ( slot, spec.getAlgorithm(), spec.getEncoded() );
    }
    else
    {
      throw new InvalidKeyException ( "Unsupported keytype." );
    }

    // In CBC mode the IV comes from params through getParameterSpec. Without params, decryption is
    // refused and encryption draws a fresh one-block IV from random.
    if ( engineMode == CBC )
    {
      if ( params != null )
        try
        {
          iv =
              ( ( IvParameterSpec ) params
                  .getParameterSpec ( ( Class ) Class
                      .forName ( "javax.crypto.spec.IvParameterSpec" ) ) )
                  .getIV();
        }
        catch ( Exception e )
        {
          // Any failure in getting the spec, including a spec of the wrong type, becomes
          // InvalidAlgorithmParameterException.
          throw new InvalidAlgorithmParameterException (
              new StringBuffer ( "Cannot process parameters" ).append ( e ).toString() );
        }
      else if ( opmode == Cipher.DECRYPT_MODE )
      {
        throw new InvalidKeyException ( "Missing parameters for CBC mode." );
      }
      else
      {
        iv = new byte[blockSize];
        random.nextBytes ( iv );
      }
    }
    else
    {
      iv = null;
    }
    // A token-object key uses a session this engine opens on its slot, kept if the same key is set
    // again; a session-object key is used in its own session.
    if ( sessionKey.isTokenObject )
    {
      if ( session == null )
        session = slot.openSession();
    }
    else
    {
      session = sessionKey.key.getSession();
    }
    // ownsSession is set only after the session is chosen, so the checks at the top of the next
    // init see how this one ended.
    ownsSession = sessionKey.isTokenObject || key instanceof javax.crypto.spec.SecretKeySpec;
    rekey();
  }

  protected void
  engineInit( int opmode, Key key, SecureRandom random )
      throws InvalidKeyException
  {
    // This variant closes an owned session whenever a key was set before, even when the same key
    // is passed again.
    if ( sessionKey != null && session != null && ownsSession )
    {
      session.closeSession();
      session = null;
    }
    else if ( !ownsSession )
      session = null;
    opMode = opmode;
    if ( key instanceof BasicSecretKey )
      sessionKey = ( BasicSecretKey ) key;
    else if ( key instanceof javax.crypto.spec.SecretKeySpec )
    {
      javax.crypto.spec.SecretKeySpec spec =
          ( javax.crypto.spec.SecretKeySpec ) key;
      sessionKey =
          new BasicSecretKey ( slot, spec.getAlgorithm(), spec.getEncoded() );
    }
    else
    {
      throw new InvalidKeyException ( "Unsupported keytype." );
    }

    if ( engineMode == CBC )
    {
      // Without parameters, CBC works only for encryption, which gets a random one-block IV; any
      // other opmode is refused.
      if ( opmode != Cipher.ENCRYPT_MODE )
      {
        throw new InvalidKeyException ( "Missing parameters for CBC mode." );
      }
      else
      {
        iv = new byte[blockSize];
        random.nextBytes ( iv );
      }
    }
    else
    {
      iv = null;
    }
    if ( sessionKey.isTokenObject )
    {
      if ( session == null )
        session = slot.openSession();
    }
    else
    {
      session = sessionKey.key.getSession();
    }
    ownsSession = sessionKey.isTokenObject || key instanceof javax.crypto.spec.SecretKeySpec;
    rekey();
  }

  protected void
  engineInit( int opmode, Key key, AlgorithmParameterSpec params,
              SecureRandom random )
      throws InvalidKeyException, InvalidAlgorithmParameterException
  {
    if ( sessionKey != key && session != null && ownsSession )
    {
      session.closeSession();
      session = null;
    }
    else if ( !ownsSession )
      session = null;
    opMode = opmode;

    if ( key instanceof BasicSecretKey )
      sessionKey = ( BasicSecretKey ) key;
    else if ( key instanceof javax.crypto.spec.SecretKeySpec )
    {
      javax.crypto.spec.SecretKeySpec spec =
          ( javax.crypto.spec.SecretKeySpec ) key;
      sessionKey =
          new BasicSecretKey ( slot, spec.getAlgorithm(), spec.getEncoded() );
    }
    else
    {
      throw new InvalidKeyException ( "Unsupported keytype." );
    }

    if ( engineMode == CBC )
    {
      // Only an IvParameterSpec supplies the IV. Any other spec counts as missing, so decryption
      // fails and encryption gets a random IV.
      if ( params != null && params instanceof IvParameterSpec )
      {
        iv = ( ( IvParameterSpec ) params ).getIV();
      }
      else if ( opmode == Cipher.DECRYPT_MODE )
      {
        throw new InvalidKeyException ( "Missing parameters for CBC mode." );
      }
      else
      {
        iv = new byte[blockSize];
        random.nextBytes ( iv );
      }
    }
    else
    {
      iv = null;
    }

    if ( sessionKey.isTokenObject )
    {
      if ( session == null )
        session = slot.openSession();
    }
    else
    {
      session = sessionKey.key.getSession();
    }
    ownsSession = sessionKey.isTokenObject || key instanceof javax.crypto.spec.SecretKeySpec;
    rekey();

  }

  protected void
  engineSetMode( String mode )
      throws NoSuchAlgorithmException
  {
    // Mode names are matched exactly, so "cbc" is rejected.
    if ( mode.equals ( "ECB" ) )
      engineMode = ECB;
    else if ( mode.equals ( "CBC" ) )
      engineMode = CBC;
    else
      throw new NoSuchAlgorithmException ( "unsupported mode." );
  }

  protected void
  engineSetPadding( String padding )
      throws NoSuchPaddingException
  {
    // PKCS5Padding and PKCS7Padding both select the same PKCS setting.
    if ( padding.equals ( "PKCS5Padding" ) || padding.equals ( "PKCS7Padding" ) )
      enginePadding = PKCS;
    else if ( padding.equals ( "NoPadding" ) )
      enginePadding = NONE;
    else
      throw new NoSuchPaddingException ( new StringBuffer ( "Unsupported padding - " )
          .append ( padding ).toString() );
  }

  public void
  finalize()
  {
    // Closes only a session this engine owns, leaving a borrowed one open.
    if ( sessionKey != null && session != null && ownsSession )
    {
      session.closeSession();
      session = null;
    }
  }

  protected void
  rekey()
      throws InvalidKeyException
  {
    try
    {
      // Starts the token operation for opMode. A CryptokiException naming the key becomes
      // InvalidKeyException below; other errors propagate unchanged.
      if ( opMode == Cipher.ENCRYPT_MODE )
      {
        session.encryptInit ( engineGetMechanism(), sessionKey.key );
      }
      else if ( opMode == Cipher.DECRYPT_MODE )
      {
        session.decryptInit ( engineGetMechanism(), sessionKey.key );
      }
      else
      {
        throw new IllegalStateException ( "Unknown cipher mode" );
      }
    }
    catch ( CryptokiException e )
    {
      switch ( e.getCryptokiError() )
      {
      // An invalid key handle and an inconsistent key type both become InvalidKeyException.
      case CryptokiConstants.CKR_KEY_HANDLE_INVALID:
      case CryptokiConstants.CKR_KEY_TYPE_INCONSISTENT:
        throw new InvalidKeyException ( e.getMessage() );
      default:
        throw e;
      }
    }


  }

}
