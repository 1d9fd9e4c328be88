package au.com.syvatix.crypto.provider;

/**
 * With no engineInit the generator makes keys of the largest size, 256 bits.
 */
public class AESKeyGeneratorBase
  extends BasicKeyGenerator
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  AESKeyGeneratorBase( int slotIndex )
  {
    // Generates AES keys of 128, 192 or 256 bits; 128 is the smallest key size.
    super ( slotIndex, CryptokiConstants.CKM_AES_KEY_GEN, "AES", 64, 128, 256 );
  }
}
