/*
 * Runs cipher data through the token session whose operation a subclass's rekey has started.
 * Update calls pass each chunk to the session's encrypt or decrypt update, chosen by opMode. A
 * final call finishes the operation, maps the token's length and data errors to the JCE
 * exceptions, and then calls rekey so the next message starts on a fresh operation. The
 * array-returning variants size a buffer with engineGetOutputSize and trim it to the bytes
 * actually written.
 */
package au.com.syvatix.crypto.provider;

import java.security.InvalidKeyException;
import java.security.ProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * Base of the ciphers: passes the data of an operation that the subclass has
 * started through the token, and starts it again after each final part.
 */
abstract class BasicCipher
    extends javax.crypto.CipherSpi
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected Slot slot;
  /**
   * Neither session nor opMode is assigned in this class; both must be set before any update or
   * final call.
   */
  protected Session session;
  protected int opMode;

  protected
  BasicCipher( int slotIndex )
  {
    slot = Cryptoki.getSlot ( slotIndex );
  }

  /**
   * Starts the token operation for opMode with the current key and parameters.
   */
  protected abstract void
  rekey()
      throws InvalidKeyException;

  protected byte[]
  engineUpdate( byte[] input, int inputOffset, int inputLen )
  {
    byte[] output = new byte[engineGetOutputSize ( inputLen )];
    return trim ( output, engineUpdate ( input, inputOffset, inputLen, output, 0 ) );
  }

  protected int
  engineUpdate( byte[] input, int inputOffset, int inputLen,
                byte[] output, int outputOffset )
  {
    // Empty input returns 0 without a token call, so the array variant gives an empty result
    // unless the sized buffer was already empty.
    if ( inputLen == 0 )
      return 0;
    if ( opMode == Cipher.ENCRYPT_MODE )
      return session.encryptUpdate ( input, inputOffset, inputLen, output, outputOffset );
    return session.decryptUpdate ( input, inputOffset, inputLen, output, outputOffset );
  }

  protected byte[]
  engineDoFinal( byte[] input, int inputOffset, int inputLen )
      throws IllegalBlockSizeException, BadPaddingException
  {
    byte[] output = new byte[engineGetOutputSize ( inputLen )];
    return trim ( output, engineDoFinal ( input, inputOffset, inputLen, output, 0 ) );
  }

  protected int
  engineDoFinal( byte[] input, int inputOffset, int inputLen,
                 byte[] output, int outputOffset )
      throws IllegalBlockSizeException, BadPaddingException
  {
    try
    {
      // The last chunk goes through the update path first, so the final call only writes what the
      // token still holds, placed right after the bytes from that update.
      int len = engineUpdate ( input, inputOffset, inputLen, output, outputOffset );
      if ( opMode == Cipher.ENCRYPT_MODE )
        return len + session.encryptFinal ( output, outputOffset + len );
      return len + session.decryptFinal ( output, outputOffset + len );
    }
    catch ( CryptokiException e )
    {
      // Errors thrown by that update are mapped here too; any error code not listed is rethrown
      // unchanged as an unchecked CryptokiException.
      switch ( e.getCryptokiError() )
      {
      case CryptokiException.CKR_DATA_LEN_RANGE:
      case CryptokiException.CKR_ENCRYPTED_DATA_LEN_RANGE:
        throw new IllegalBlockSizeException ( e.getMessage() );
      case CryptokiException.CKR_ENCRYPTED_DATA_INVALID:
        throw new BadPaddingException ( e.getMessage() );
      default:
        throw e;
      }
    }
    finally
    {
      // the cipher goes back to the state it had after init
      try
      {
        // This runs whether the final call succeeded or threw, so the cipher can take a new
        // message even after a bad block or bad padding.
        rekey();
      }
      catch ( InvalidKeyException e )
      {
        throw new ProviderException ( e );
      }
    }
  }

  private static byte[]
  trim( byte[] output, int len )
  {
    // Example: a 32-byte buffer with 16 bytes written comes back as a new 16-byte array, while an
    // exact fit is returned as is.
    if ( len == output.length )
      return output;
    byte[] res = new byte[len];
    System.arraycopy ( output, 0, res, 0, len );
    return res;
  }
}
