/*
 * Implements a JCA MessageDigest that hashes on a Cryptoki token. The constructor opens a session
 * that the instance keeps until finalize closes it. Updates collect in a 512-byte buffer, which is
 * flushed to digestUpdate when it fills or when a large input arrives. engineDigest sends the
 * remaining bytes, calls digestFinal and starts the digest again, so the object can be reused.
 * Cloning copies the token's operation state into a newly opened session.
 */
package au.com.syvatix.crypto.provider;

import java.security.MessageDigest;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

abstract class BasicMessageDigest
    extends MessageDigest
    implements Cloneable

{
  static final String fileVersion =
      "FileVersion: $Id: BasicMessageDigest.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";
  static final int      BUF_SIZ = 512;

  private Slot          slot;
  private byte[]        buf;
  private int           count;
  private int           digestSize;
  private Session       session;

  private Mechanism     mechanism;

  protected
  BasicMessageDigest( int slotIndex, String digestName, int mech, int size )
  {
    super ( digestName );
    slot = Cryptoki.getSlot ( slotIndex );
    digestSize = size;
    mechanism = new Mechanism ( mech, null );
    session = slot.openSession();
    buf = new byte[BUF_SIZ];
    // Starts the first digest operation so updates can go to the token at once; engineDigest
    // starts it again after each result.
    engineReset();
  }

  public Object
  clone()
      throws CloneNotSupportedException
  {
    try
    {
      // The first getOperationState call, with a null buffer, gives the size needed; the second
      // fills the array and returns the length written.
      byte[] state =
          new byte[session.getOperationState ( null, 0 )];
      int stateLen = session.getOperationState ( state, 0 );

      // super.clone copies fields shallowly, so buf is cloned to give the copy its own pending
      // bytes. count carries over, so the token state plus those bytes match this digest.
      BasicMessageDigest copy = ( BasicMessageDigest ) super.clone();
      copy.buf = copy.buf.clone();
      // Each copy gets its own session, so the two digests advance independently and finalize on
      // one does not close the other's session.
      copy.session = slot.openSession();
      copy.session.setOperationState ( state, 0, stateLen, null, null );

      return copy;
    }
    catch ( CryptokiException e )
    {
      throw new CloneNotSupportedException ( e.getMessage() );
    }
  }

  protected byte[]
  engineDigest()
  {
    byte[] data = new byte[digestSize];
    // Buffered bytes must reach the token before digestFinal, or they would be left out of the
    // hash.
    if ( count != 0 )
    {
      session.digestUpdate ( buf, 0, count );
    }
    session.digestFinal ( data, 0 );
    engineReset();
    return data;
  }

  protected int
  engineGetDigestLength()
  {
    return digestSize;
  }

  protected void
  engineReset()
  {
    session.digestInit ( mechanism );
    count = 0;
  }

  protected void
  engineUpdate( byte input )
  {
    // The byte is stored first and the buffer flushed once full: the 512th byte lands at index
    // 511, count becomes 512, and the whole buffer is sent, leaving count at 0.
    buf[count++] = input;
    if ( count == BUF_SIZ )
    {
      session.digestUpdate ( buf, 0, count );
      count = 0;
    }
  }

  protected void
  engineUpdate( byte[] input, int offset, int len )
  {
    // With count 500, an 11-byte input is buffered because 11 < 12. A 12-byte input goes to the
    // token right after the 500 buffered bytes are flushed, which keeps byte order.
    if ( len < ( BUF_SIZ - count ) )
    { // just add bytes to our buffer
      System.arraycopy ( input, offset, buf, count, len );
      count += len;
    }
    else
    { // flush buffer, then go direct
      if ( count != 0 )
      {
        session.digestUpdate ( buf, 0, count );
        count = 0;
      }
      session.digestUpdate ( input, offset, len );
    }
  }

  public void
  finalize()
  {
    session.closeSession();
  }
}
