/*
 * Sets up the base key generator for CAST128 keys on the given slot, passing fixed numeric
 * arguments to BasicKeyGenerator.
 */
package au.com.syvatix.crypto.provider;

public class CASTKeyGeneratorBase 
  extends BasicKeyGenerator
{
  static final String fileVersion =
      "FileVersion: $Id: CASTKeyGeneratorBase.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  protected
  CASTKeyGeneratorBase( int slotIndex )
  {
    super ( slotIndex, 800, "CAST128", 8, 128, 128 );
  }
}
