package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * AES MAC with an 8-byte result (half a block) using CKM_AES_MAC.
 */
public class AESMacBase
    extends BasicMac
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  AESMacBase( int slotIndex )
  {
    // 8 is the MAC length in bytes.
    super ( slotIndex, 8 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    // CKM_AES_MAC takes no parameter.
    return new Mechanism ( CryptokiConstants.CKM_AES_MAC, null );
  }

}
