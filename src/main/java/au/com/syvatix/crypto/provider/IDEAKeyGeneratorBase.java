/*
 * Configures the parent key generator for IDEA with the token's IDEA generation mechanism and all
 * three size arguments set to 128.
 */
package au.com.syvatix.crypto.provider;

public class IDEAKeyGeneratorBase
  extends BasicKeyGenerator
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected
  IDEAKeyGeneratorBase( int slotIndex )
  {
    // Generates 128-bit IDEA keys.
    super ( slotIndex, CryptokiConstants.CKM_IDEA_KEY_GEN, "IDEA", 128, 128, 128 );
  }
}
