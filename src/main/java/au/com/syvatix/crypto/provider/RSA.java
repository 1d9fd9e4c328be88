package au.com.syvatix.crypto.provider;

import java.math.BigInteger;

import renbevex.cryptoki.CryptokiObject;

/**
 * RSA helpers shared by the RSA engines.
 */
final class RSA
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  private RSA()
  {
  }

  /**
   * The length of the modulus of an RSA key object in bytes.
   */
  static int
  getModulusBytes( CryptokiObject key )
  {
    BigInteger modulus =
        ( BigInteger ) key.getAttributeValue ( CryptokiConstants.CKA_MODULUS ).getValue();
    // Rounds bits up to whole bytes: a 2047-bit modulus gives 256, a 1025-bit one 129.
    return ( modulus.bitLength() + 7 ) / 8;
  }
}
