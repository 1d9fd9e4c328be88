/*
 * Provides a JCA Signature engine that signs and verifies on a Cryptoki token, buffering input in
 * an array sized to the key's signature length. In multi-part mode the buffer is flushed with
 * signUpdate or verifyUpdate and finished with signFinal or verifyFinal. In single-part mode all
 * data must fit the buffer and go to one sign or verify call. engineInitSign and engineInitVerify
 * open and own a session on the key's slot for a token-object key, and borrow the key's own
 * session for a session object. After each signature or verification the operation starts again,
 * so the engine can be reused with the same key.
 */
package au.com.syvatix.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;

abstract class BasicSignature
    extends Signature
{
  static final String fileVersion =
      "FileVersion: $Id: BasicSignature.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  /**
   * Key of the current operation; its isTokenObject flag decides whether session belongs to this
   * engine and must be closed.
   */
  protected BasicKey sessionKey;
  protected Session  session;
  protected int      mechanism;
  protected int      signatureLen;
  /**
   * Pending input, allocated at signatureLen on each init; in single-part mode its length also
   * caps the total data.
   */
  protected byte[]   data;

  protected int       pos;
  /**
   * Chooses whether updateSig feeds signUpdate or verifyUpdate; the last init call sets it.
   */
  private boolean     signing;

  protected boolean   isMultiPart;

  protected
  BasicSignature( String name, int mech, boolean isMultiPart )
  {
    super ( name );
    mechanism = mech;
    this.isMultiPart = isMultiPart;
  }

  protected Object engineGetParameter(String arg)
    throws InvalidParameterException {
    throw new java.security.InvalidParameterException("Unknown parameter requested");
  }

  protected void
    engineInitSign( PrivateKey key )
      throws InvalidKeyException
  {
    // A session opened for a token-object key is closed before switching keys; a session key's
    // session is borrowed, so it is only let go.
    if ( sessionKey != key && session != null && sessionKey.isTokenObject )
    {
      session.closeSession();
      session = null;
    }
    else if ( session != null && !sessionKey.isTokenObject )
      session = null;
    signing = true;
    // The cast throws ClassCastException for a key that is not a BasicKey, before any token call
    // is made.
    sessionKey = ( BasicKey ) key;
    if ( sessionKey.isTokenObject )
    {
      if ( session == null )
        session = sessionKey.key.getSession().getSlot().openSession();
    }
    else
    {
      session = sessionKey.key.getSession();
    }
    
    try
    {
      session.signInit ( new Mechanism ( mechanism, null ),
                        sessionKey.key );
    }
    catch ( CryptokiException e )
    {
      switch ( e.getCryptokiError() )
      {
      // An invalid key handle and an inconsistent key type both become InvalidKeyException;
      // other errors propagate.
      case CryptokiConstants.CKR_KEY_HANDLE_INVALID:
      case CryptokiConstants.CKR_KEY_TYPE_INCONSISTENT:
        throw new InvalidKeyException ( e.getMessage() );
      default:
        throw e;
      }
    }

    // The length is computed after sessionKey is set, because getSignatureLength takes the key as
    // its input.
    signatureLen = getSignatureLength ( sessionKey );

    // A fresh buffer on each init discards any input left over from an earlier operation.
    data = new byte[signatureLen];
    pos = 0;
  }

  protected void
    engineInitVerify( PublicKey key )
      throws InvalidKeyException
  {
    // Same session handling as engineInitSign, ending in verifyInit instead of signInit.
    if ( sessionKey != key && session != null && sessionKey.isTokenObject )
    {
      session.closeSession();
      session = null;
    }
    else if ( session != null && !sessionKey.isTokenObject )
      session = null;
    signing = false;
    sessionKey = ( BasicKey ) key;
    if ( sessionKey.isTokenObject )
    {
      if ( session == null )
        session = sessionKey.key.getSession().getSlot().openSession();
    }
    else
    {
      session = sessionKey.key.getSession();
    }
    
    try
    {
      session.verifyInit ( new Mechanism ( mechanism, null ), sessionKey.key );
    }
    catch ( CryptokiException e )
    {
      switch ( e.getCryptokiError() )
      {
      case CryptokiConstants.CKR_KEY_HANDLE_INVALID:
      case CryptokiConstants.CKR_KEY_TYPE_INCONSISTENT:
        throw new InvalidKeyException ( e.getMessage() );
      default:
        throw e;
      }
    }

    signatureLen = getSignatureLength ( sessionKey );

    data = new byte[signatureLen];
    pos = 0;
  }

  protected void engineSetParameter(String param, Object value)
    throws InvalidParameterException {
    throw new java.security.InvalidParameterException("Unknown parameter requested");
  }

  protected void engineSetParameter(AlgorithmParameterSpec param)
    throws InvalidAlgorithmParameterException {
    throw new java.security.InvalidAlgorithmParameterException("Unknown AlgorithmParameterSpec");
  }

  protected byte[] engineSign()
    throws SignatureException {

    byte[] signature = new byte[signatureLen];
    int length;
    if (isMultiPart) {
      if (pos > 0) {
        session.signUpdate(data, 0, pos);
      }

      length = session.signFinal(signature, 0);
    } else {
      length = session.sign(data, 0, pos, signature, 0);
    }

    // The token may write fewer bytes than signatureLen; for example, a 128-byte signatureLen with
    // 120 bytes written returns a 120-byte copy.
    if (length < signatureLen) {
      byte[] newSignature = new byte[length];
      System.arraycopy(signature, 0, newSignature, 0, length);
      signature = newSignature;
    }

    pos = 0;
    // The token ends the operation with the signature; it starts again for the next one.
    session.signInit(new Mechanism(mechanism, null), sessionKey.key);
    return signature;
  }

  private final void updateSig(byte[] data, int offset, int len) {
    if (signing)
      session.signUpdate(data, offset, len);
    else
      session.verifyUpdate(data, offset, len);
  }

  protected void engineUpdate(byte input) throws SignatureException {
    // In multi-part mode a full buffer is flushed before the next byte is stored. In single-part
    // mode a full buffer means the data would exceed signatureLen, so the byte is refused.
    if (pos >= data.length && isMultiPart) {
      updateSig(data, 0, pos);
      pos = 0;
    }

    if (pos < data.length)
      data[pos++] = input;
    else
      throw new SignatureException("Too much data to sign");
  }

  protected void engineUpdate(byte [] input, int offset, int len)
                                 throws SignatureException {
    // Multi-part input that reaches or passes the buffer end goes straight to the token, right
    // after the buffered bytes, which keeps order. With a 128-byte buffer, pos 100 and len 28 are
    // both sent now.
    if (isMultiPart && (pos + len) >= data.length) {
      if (pos > 0) {
        updateSig(data, 0, pos);
        pos = 0;
      }

      updateSig(input, offset, len);
    } else {
      // Single-part data may fill the buffer exactly: with a 128-byte buffer, pos 100 plus len 28
      // is accepted, while len 29 is refused.
      if (pos + len > data.length)
        throw new SignatureException("Too much data to sign.");

      System.arraycopy(input, offset, data, pos, len);
      pos += len;
    }
  }

  protected boolean engineVerify(byte[] signature)
     throws SignatureException {

    try {
      if (isMultiPart) {
        if (pos > 0) {
          session.verifyUpdate(data, 0, pos);
        }

        session.verifyFinal(signature, 0, signature.length);
      } else {
        session.verify(data, 0, pos,
                       signature, 0, signature.length);
      }

      // A bad signature, or one of the wrong length, yields false; any other failure of the
      // token is an exception.
      return true;
    } catch (CryptokiException e) {
      if (e.getCryptokiError() != CryptokiException.CKR_SIGNATURE_INVALID
          && e.getCryptokiError() != CryptokiException.CKR_SIGNATURE_LEN_RANGE)
        throw new SignatureException(e.getMessage());
      return false;
    } finally {
      // The buffer is always emptied and the operation, which the token ended, started again, so
      // the next verify starts fresh whatever the result.
      pos = 0;
      session.verifyInit(new Mechanism(mechanism, null), sessionKey.key);
    }
  }

  /**
   * The value must be at least the length the token writes, because it sizes both the signature
   * array and the single-part input limit.
   */
  protected abstract int getSignatureLength( BasicKey key );

  public void
    finalize()
  {
    // Only a session opened here for a token-object key is closed; a borrowed session is left
    // open.
    if ( sessionKey != null && session != null && sessionKey.isTokenObject )
    {
      session.closeSession();
      session = null;
    }
  }
}
