package au.com.syvatix.crypto.provider;

/**
 * A Java signature class for RSA keys using SHA1 to hash.
 */
public class SHA1withRSA extends BasicSignature
{
  static final String fileVersion =
          "FileVersion: $Id: SHA1withRSA.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  public SHA1withRSA()
  {
    super("SHA1withRSA", 6, true);   // CKM_SHA1_RSA_PKCS
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected int getSignatureLength(BasicKey key)
  {
    // The signature is as long as the modulus: a 2048-bit key gives 256 bytes, a 1024-bit key 128
    // bytes.
    return RSA.getModulusBytes(key.key);
  } // getSignatureLength

} // SHA1withRSA
