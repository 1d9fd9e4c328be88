package au.com.syvatix.crypto.provider;

/**
 * A Java message digest class for SHA1 algorithm.
 */
public class SHA1Base extends BasicMessageDigest
{
  static final String fileVersion =
          "FileVersion: $Id: SHA1Base.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA1Base(int slotId)
  {
    // 20 bytes is the SHA-1 digest size (160 bits), matching mechanism 544.
    super(slotId, "SHA-1", 544, 20);   // CKM_SHA_1
  } // constructor

} // SHA1Base
