package au.com.syvatix.crypto.provider;

public class DESedeKeyGeneratorBase
  extends BasicKeyGenerator
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  DESedeKeyGeneratorBase( int slotIndex )
  {
    // Generates triple DES keys of 128 bits (two keys) or 192 bits (three keys, the default).
    super ( slotIndex, CryptokiConstants.CKM_DES3_KEY_GEN, "DESede", 64, 128, 192 );
  }

  /**
   * A 128-bit key is a double-length key, which has a key generation mechanism of its own.
   */
  protected int
  getMechanism()
  {
    // A keySize of 128 picks the double-length generator; 192 and any other size use
    // CKM_DES3_KEY_GEN.
    if ( keySize == 128 )
      return CryptokiConstants.CKM_DES2_KEY_GEN;
    else
      return CryptokiConstants.CKM_DES3_KEY_GEN;
  }
}
