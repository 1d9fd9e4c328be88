package au.com.syvatix.crypto.provider;

/**
 * A Java message digest class for SHA384 algorithm.
 */
public class SHA384Base extends BasicMessageDigest
{
  static final String fileVersion =
          "FileVersion: $Id: SHA384Base.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA384Base(int slotId)
  {
    // 48 bytes is the SHA-384 digest size (384 bits), matching mechanism 608.
    super(slotId, "SHA-384", 608, 48);   // CKM_SHA384
  } // constructor

} // SHA384Base
