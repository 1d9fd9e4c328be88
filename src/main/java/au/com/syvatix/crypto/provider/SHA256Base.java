package au.com.syvatix.crypto.provider;

/**
 * A Java message digest class for SHA256 algorithm.
 */
public class SHA256Base extends BasicMessageDigest
{
  static final String fileVersion =
          "FileVersion: $Id: SHA256Base.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA256Base(int slotId)
  {
    // 32 bytes is the SHA-256 digest size (256 bits), matching mechanism 592.
    super(slotId, "SHA-256", 592, 32);   // CKM_SHA256
  } // constructor

} // SHA256Base
