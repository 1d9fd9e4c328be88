/*
 * Picks the cryptoki AES mechanism from the mode and padding chosen on the block cipher, and
 * attaches the IV when one is set; the 16 passed to the superclass is the AES block size in bytes.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.param.IVParam;

/**
 * AES cipher with a 16-byte block; maps mode and padding to AES mechanisms.
 */
public class AESBase
    extends BlockCipher
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  AESBase( int slotIndex )
  {
    super ( slotIndex, 16 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    int mech;

    if ( engineMode == ECB )
    {
      if ( enginePadding == PKCS )
        // vendor-defined ECB with PKCS padding (0x80001081)
        mech = CryptokiConstants.CKM_VENDOR_DEFINED | CryptokiConstants.CKM_AES_ECB;
      else
        mech = CryptokiConstants.CKM_AES_ECB;

    }
    else
    {
      // Any mode other than ECB maps to CBC: PKCS padding gives CKM_AES_CBC_PAD, and no padding
      // gives plain CKM_AES_CBC.
      if ( enginePadding == PKCS )
        mech = CryptokiConstants.CKM_AES_CBC_PAD;
      else
        mech = CryptokiConstants.CKM_AES_CBC;
    }

    // Without an IV the mechanism is built with a null parameter.
    if ( iv != null )
    {
      return new Mechanism ( mech, new IVParam ( iv ) );
    }
    else
      return new Mechanism ( mech, null );
  }
}
