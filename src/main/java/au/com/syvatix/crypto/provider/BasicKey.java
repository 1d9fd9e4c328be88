package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.CryptokiObject;

/**
 * Base of every key of the provider: a key object on the token.
 */
abstract class BasicKey
    implements java.security.Key
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  protected String algorithm;
  protected CryptokiObject key;
  /**
   * A token object is seen from every session of its slot, so the engines open a session of
   * their own for it; a session object is used in the session that holds it.
   */
  protected boolean isTokenObject;

  /**
   * Leaves key null and isTokenObject false.
   */
  BasicKey( String algorithm )
  {
    this.algorithm = algorithm;
  }

  /**
   * Wraps an existing object; isTokenObject is read from its CKA_TOKEN attribute.
   */
  BasicKey( String algorithm, CryptokiObject key )
  {
    this ( algorithm );
    this.key = key;
    isTokenObject =
        key.getAttributeValue ( CryptokiConstants.CKA_TOKEN ).getValueAsBoolean();
  }

  public String
  getAlgorithm()
  {
    return algorithm;
  }
}
