/*
 * Provides a CAST MAC on the given slot that yields a 4-byte result, signing through BasicMac with
 * the Cryptoki mechanism numbered 803.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

public class CASTMacBase
    extends BasicMac
{
  static final String fileVersion =
      "FileVersion: $Id: CASTMacBase.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  protected
  CASTMacBase( int slotIndex )
  {
    super ( slotIndex, 4 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    return new Mechanism ( 803, null );
  }

}
