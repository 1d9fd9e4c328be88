package au.com.syvatix.crypto.provider;

/**
 * A Java signature class for RSA keys.
 */
public class RSAPKCSSignature extends BasicSignature
{
  static final String fileVersion =
          "FileVersion: $Id: RSAPKCSSignature.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  public RSAPKCSSignature()
  {
    super("PKCS#1RSA", 1, false);   // CKM_RSA_PKCS
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected int getSignatureLength(BasicKey key)
  {
    // The signature is as long as the modulus: a 2048-bit key gives 256 bytes.
    return RSA.getModulusBytes(key.key);
  } // getSignatureLength

} // RSAPKCSSignature
