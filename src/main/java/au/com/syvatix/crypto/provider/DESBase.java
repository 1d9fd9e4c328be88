/*
 * Gives the parent block cipher its token mechanism. The inherited mode and padding fields pick
 * one of four mechanisms, and the IV, when the parent holds one, goes in as the mechanism
 * parameter.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.param.IVParam;

/**
 * DES cipher with an 8-byte block; maps mode and padding to DES mechanisms.
 */
public class DESBase
    extends BlockCipher
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  DESBase( int slotIndex )
  {
    super ( slotIndex, 8 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    int mech;

    if ( engineMode == ECB )
    {
      if ( enginePadding == PKCS )
        // vendor-defined ECB with PKCS padding (0x80000121)
        mech = CryptokiConstants.CKM_VENDOR_DEFINED | CryptokiConstants.CKM_DES_ECB;
      else
        mech = CryptokiConstants.CKM_DES_ECB;

    }
    else
    {
      // Any mode other than ECB falls into this branch, so it is mapped to a CBC mechanism.
      if ( enginePadding == PKCS )
        mech = CryptokiConstants.CKM_DES_CBC_PAD;
      else
        mech = CryptokiConstants.CKM_DES_CBC;
    }

    // A null IV yields a mechanism whose parameter is null, not an empty IV parameter.
    if ( iv != null )
    {
      return new Mechanism ( mech, new IVParam ( iv ) );
    }
    else
      return new Mechanism ( mech, null );
  }
}
