package au.com.syvatix.crypto.provider;

/**
 * A Java signature class for RSA keys using SHA384 to hash.
 */
public class SHA384withRSA extends BasicSignature
{
  static final String fileVersion =
          "FileVersion: $Id: SHA384withRSA.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  public SHA384withRSA()
  {
    super("SHA384withRSA", 65, true);   // CKM_SHA384_RSA_PKCS
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected int getSignatureLength(BasicKey key)
  {
    // The signature is as long as the modulus: a 2048-bit key gives 256 bytes, a 1024-bit key 128
    // bytes.
    return RSA.getModulusBytes(key.key);
  } // getSignatureLength

} // SHA384withRSA
