package au.com.syvatix.crypto.provider;

public class HmacKeyGeneratorBase
  extends BasicKeyGenerator
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  /**
   * The algorithm name HMAC matches the one the HMAC secret key factory uses.
   */
  protected
  HmacKeyGeneratorBase( int slotIndex )
  {
    // Generates generic secret keys for HMAC of 64 to 512 bits in whole bytes.
    super ( slotIndex, CryptokiConstants.CKM_GENERIC_SECRET_KEY_GEN, "HMAC", 8, 64, 512 );
  }
}
