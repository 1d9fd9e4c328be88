package au.com.syvatix.crypto.provider;

public class DESKeyGeneratorBase
  extends BasicKeyGenerator
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  /**
   * All three size arguments are 64, which leaves a single key size.
   */
  protected
  DESKeyGeneratorBase( int slotIndex )
  {
    // Generates 64-bit DES keys (56 key bits and 8 parity bits).
    super ( slotIndex, CryptokiConstants.CKM_DES_KEY_GEN, "DES", 64, 64, 64 );
  }
}
