package au.com.syvatix.crypto.provider;

/**
 * A Java message digest class for SHA512 algorithm.
 */
public class SHA512Base extends BasicMessageDigest
{
  static final String fileVersion =
          "FileVersion: $Id: SHA512Base.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA512Base(int slotId)
  {
    // 64 bytes is the SHA-512 digest size (512 bits), matching mechanism 624.
    super(slotId, "SHA-512", 624, 64);   // CKM_SHA512
  } // constructor

} // SHA512Base
