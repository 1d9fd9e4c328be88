/*
 * Implements CAST with 8-byte blocks on the token. It maps the inherited mode and padding to a
 * CAST5 mechanism and attaches the IV as a parameter when one is set.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.param.IVParam;

public class CASTBase
    extends BlockCipher
{
  static final String fileVersion =
      "FileVersion: $Id: CASTBase.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  protected
  CASTBase( int slotIndex )
  {
    super ( slotIndex, 8 );
  }

  protected Mechanism
  engineGetMechanism()
  {
    int mech;

    if ( engineMode == ECB )
    {
      // ECB with PKCS padding is requested as the CAST5 ECB code with the vendor-defined bit set;
      // the other three cases use plain CAST5 mechanism codes.
      if ( enginePadding == PKCS )
        mech = CryptokiConstants.CKM_VENDOR_DEFINED | CryptokiConstants.CKM_CAST5_ECB;
      else
        mech = CryptokiConstants.CKM_CAST5_ECB;

    }
    else 
    {
      if ( enginePadding == PKCS )
        mech = CryptokiConstants.CKM_CAST5_CBC_PAD;
      else
        mech = CryptokiConstants.CKM_CAST5_CBC;
    }

    // iv is non-null only in CBC mode, because BlockCipher clears it for ECB.
    if ( iv != null )
    {
      return new Mechanism ( mech, new IVParam ( iv ) );
    }
    else
      return new Mechanism ( mech, null );
  }
}
