package au.com.syvatix.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * Base for MAC engines that run on a Cryptoki slot, buffering small updates so the token sees
 * fewer signUpdate calls.
 */
abstract class BasicMac
    extends javax.crypto.MacSpi
{
  static final String          fileVersion =
      "FileVersion: $Id: BasicMac.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  protected Slot slot;
  protected Session session;
  protected BasicSecretKey sessionKey;
  /**
   * True where this engine opened session: for a token-object key, or with a key it made from a
   * SecretKeySpec; a session-object key's own session is borrowed.
   */
  private boolean ownsSession;
  private int macLength;
  private byte[] data;
  /**
   * Number of buffered bytes in data not yet passed to the session; always between 0 and
   * BUFFER_LENGTH.
   */
  private int pos;
  private static final int BUFFER_LENGTH = 256;

  protected
  BasicMac( int slotIndex, int macLength )
  {
    slot = Cryptoki.getSlot ( slotIndex );
    this.macLength = macLength;
    data = new byte[BUFFER_LENGTH];
    pos = 0;
  }

  protected byte[]
  engineDoFinal()
  {
    // The output array is sized from the constructor's macLength, not from what signFinal reports.
    byte[] res = new byte[macLength];
    if ( pos > 0 )
      session.signUpdate ( data, 0, pos );
    session.signFinal ( res, 0 );
    // Re-running signInit leaves the engine ready for the next MAC with the same key.
    engineReset();
    return res;
  }

  protected int
  engineGetMacLength()
  {
    return macLength;
  }

  protected abstract Mechanism
  engineGetMechanism();

  protected void
  engineInit( Key key, AlgorithmParameterSpec params )
      throws InvalidKeyException, InvalidAlgorithmParameterException
  {
    // A session opened here, for a token-object key or a key made from a SecretKeySpec, is
    // closed before switching keys; a session key's own session is borrowed and only let go.
    if ( sessionKey != key && session != null && ownsSession )
    {
      session.closeSession();
      session = null;
    }
    else if ( !ownsSession )
      session = null;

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

    if ( sessionKey.isTokenObject )
    {
      if ( session == null )
        session = slot.openSession();
    }
    else
    {
      // A session object can only be used in the session that created it, so the MAC borrows that
      // session.
      session = sessionKey.key.getSession();
    }
    ownsSession = sessionKey.isTokenObject || key instanceof javax.crypto.spec.SecretKeySpec;
    // Bytes buffered under the previous key must not leak into the new MAC.
    pos = 0;
    try
    {
      session.signInit ( engineGetMechanism(), sessionKey.key );
    }
    catch ( CryptokiException e )
    {
      switch ( e.getCryptokiError() )
      {
      // An invalid key handle is treated the same as an inconsistent key type, so both
      // surface as InvalidKeyException.
      case CryptokiConstants.CKR_KEY_HANDLE_INVALID:
      case CryptokiConstants.CKR_KEY_TYPE_INCONSISTENT:
        throw new InvalidKeyException ( e.getMessage() );
      default:
        throw e;
      }
    }

  }

  protected void
  engineReset()
  {
    pos = 0;
    session.signInit ( engineGetMechanism(), sessionKey.key );
  }

  protected void
  engineUpdate( byte input )
  {
    // A full buffer is flushed before storing, so data never overflows.
    if ( pos >= data.length )
    {
      session.signUpdate ( data, 0, pos );
      pos = 0;
    }
    data[pos++] = input;
  }

  protected void
  engineUpdate( byte[] input, int offset, int len )
  {
    // Input that would fill the buffer is sent straight to the token after flushing what is
    // buffered, keeping byte order.
    if ( ( pos + len ) >= data.length )
    {
      if ( pos > 0 )
      {
        session.signUpdate ( data, 0, pos );
        pos = 0;
      }
      session.signUpdate ( input, offset, len );
    }
    else
    {
      System.arraycopy ( input, offset, data, pos, len );
      pos += len;
    }
  }

  public void
  finalize()
  {
    if ( sessionKey != null && session != null && ownsSession )
    {
      session.closeSession();
      session = null;
    }
  }

}
