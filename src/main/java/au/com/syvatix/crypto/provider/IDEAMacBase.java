package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * IDEA MAC with a 4-byte result (half a block) using CKM_IDEA_MAC.
 */
public class IDEAMacBase
    extends BasicMac
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  IDEAMacBase( int slotIndex )
  {
    super ( slotIndex, 4 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    // CKM_IDEA_MAC takes no mechanism parameter, so null is passed and no IV applies.
    return new Mechanism ( CryptokiConstants.CKM_IDEA_MAC, null );
  }

}
