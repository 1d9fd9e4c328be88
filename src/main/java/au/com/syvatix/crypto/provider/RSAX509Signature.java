package au.com.syvatix.crypto.provider;

/**
 * A Java signature class for RSA keys.
 */
public class RSAX509Signature extends BasicSignature
{
  static final String fileVersion =
          "FileVersion: $Id: RSAX509Signature.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  public RSAX509Signature()
  {
    super("X.509RSA", 3, false);   // CKM_RSA_X_509
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected int getSignatureLength(BasicKey key)
  {
    // Raw RSA output is as long as the modulus: a 1024-bit key gives 128 bytes.
    return RSA.getModulusBytes(key.key);
  } // getSignatureLength

} // RSAX509Signature
