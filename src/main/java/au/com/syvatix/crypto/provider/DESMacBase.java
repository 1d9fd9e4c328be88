package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * DES MAC with a 4-byte result (half a block) using CKM_DES_MAC.
 */
public class DESMacBase
    extends BasicMac
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  DESMacBase( int slotIndex )
  {
    super ( slotIndex, 4 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    // CKM_DES_MAC takes no mechanism parameter, so null is passed and no IV applies.
    return new Mechanism ( CryptokiConstants.CKM_DES_MAC, null );
  }

}
