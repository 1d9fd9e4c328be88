package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * ANSI X9.19 retail MAC with a 4-byte result (half a block) using the vendor mechanism
 * CKM_DES3_X919_MAC.
 */
public class DESedeX919MacBase
    extends BasicMac
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  DESedeX919MacBase( int slotIndex )
  {
    super ( slotIndex, 4 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    // No IV or other parameter is sent with this mechanism; the 4-byte result length is set in the
    // constructor.
    return new Mechanism ( CryptokiConstants.CKM_DES3_X919_MAC, null );
  }

}
