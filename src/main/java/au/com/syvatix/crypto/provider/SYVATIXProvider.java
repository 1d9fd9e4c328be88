/*
 * Registers the provider's engines with the JCA. The constructor initialises the PKCS#11 library,
 * then maps each Type.Algorithm name to a class name, which the JCA loads when that engine is
 * requested. Slot-bound engines are taken from a package named after the slot, so one provider
 * object serves one slot. The signature engines are registered from the common package.
 */
package au.com.syvatix.crypto.provider;

import java.security.Provider;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiException;

/**
 * JCE-compliant SYVATIX Security Provider. Every engine runs on the token of
 * one slot; the engines of slot N are the classes of package slotN.
 */
public class SYVATIXProvider
    extends Provider
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  /**
   * Creates the provider that is backed by slot 0.
   */
  public
  SYVATIXProvider()
  {
    // The public no-argument form, which a static provider listing in java.security needs, binds
    // slot 0.
    this ( 0 );
  }

  protected
  SYVATIXProvider( int slotId )
  {
    super ( "SYVATIX", "1.0", "SYVATIX provider on the PKCS#11 token of slot " + slotId );
    try
    {
      // The library is initialised before any entry is added, as PKCS#11 needs before slots can be
      // used. An already-initialised error is tolerated, so several provider objects can coexist.
      // Any other error leaves the constructor.
      Cryptoki.C_Initialize();
    }
    catch ( CryptokiException e )
    {
      // another provider object has initialised the library already
      if ( e.getCryptokiError() != CryptokiException.CKR_CRYPTOKI_ALREADY_INITIALIZED )
        throw e;
    }
    // With slotId 3, the prefix ends in .slot3., so Cipher.DES resolves to the DES class of
    // package slot3.
    String slot = "au.com.syvatix.crypto.provider.slot" + slotId + ".";
    // Prefix for the engines that do not belong to a slot package.
    String base = "au.com.syvatix.crypto.provider.";

    put ( "Cipher.DES", slot + "DES" );
    put ( "Cipher.DESede", slot + "DESede" );
    put ( "Cipher.AES", slot + "AES" );
    // The JCA name is CAST128, but the class names in these entries use CAST.
    put ( "Cipher.CAST128", slot + "CAST" );
    put ( "Cipher.IDEA", slot + "IDEA" );

    put ( "KeyGenerator.DES", slot + "DESKeyGenerator" );
    put ( "KeyGenerator.DESede", slot + "DESedeKeyGenerator" );
    put ( "KeyGenerator.AES", slot + "AESKeyGenerator" );
    put ( "KeyGenerator.CAST128", slot + "CASTKeyGenerator" );
    put ( "KeyGenerator.IDEA", slot + "IDEAKeyGenerator" );
    put ( "KeyGenerator.HMAC", slot + "HmacKeyGenerator" );

    put ( "SecretKeyFactory.DES", slot + "DESSecretKeyFactory" );
    put ( "SecretKeyFactory.DESede", slot + "DESedeSecretKeyFactory" );
    put ( "SecretKeyFactory.AES", slot + "AESSecretKeyFactory" );
    put ( "SecretKeyFactory.CAST128", slot + "CASTSecretKeyFactory" );
    put ( "SecretKeyFactory.IDEA", slot + "IDEASecretKeyFactory" );
    put ( "SecretKeyFactory.HMAC", slot + "HmacSecretKeyFactory" );

    put ( "Mac.DES", slot + "DESMac" );
    put ( "Mac.DESede", slot + "DESedeMac" );
    put ( "Mac.DESedeX919", slot + "DESedeX919Mac" );
    put ( "Mac.AES", slot + "AESMac" );
    put ( "Mac.CAST128", slot + "CASTMac" );
    put ( "Mac.IDEA", slot + "IDEAMac" );
    put ( "Mac.HmacSHA1", slot + "SHA1HMac" );
    put ( "Mac.HmacSHA256", slot + "SHA256HMac" );
    put ( "Mac.HmacSHA384", slot + "SHA384HMac" );
    put ( "Mac.HmacSHA512", slot + "SHA512HMac" );

    put ( "MessageDigest.SHA-1", slot + "SHA1" );
    put ( "MessageDigest.SHA-256", slot + "SHA256" );
    put ( "MessageDigest.SHA-384", slot + "SHA384" );
    put ( "MessageDigest.SHA-512", slot + "SHA512" );

    // the signatures run on the session of their key, so they are not bound to a slot
    put ( "Signature.PKCS#1RSA", base + "RSAPKCSSignature" );
    put ( "Signature.X.509RSA", base + "RSAX509Signature" );
    put ( "Signature.SHA1withRSA", base + "SHA1withRSA" );
    put ( "Signature.SHA256withRSA", base + "SHA256withRSA" );
    put ( "Signature.SHA384withRSA", base + "SHA384withRSA" );
    put ( "Signature.SHA512withRSA", base + "SHA512withRSA" );
    put ( "Signature.DSA", base + "DSA" );
    put ( "Signature.DSARaw", base + "DSARaw" );

    // Unlike the signatures above, key pair generators, key factories, agreements, random and key
    // store all come from the slot package.
    put ( "KeyPairGenerator.RSA", slot + "RSAKeyPairGenerator" );
    put ( "KeyPairGenerator.DSA", slot + "DSAKeyPairGenerator" );
    put ( "KeyPairGenerator.DH", slot + "DHKeyPairGenerator" );

    put ( "KeyFactory.RSA", slot + "RSAKeyFactory" );
    put ( "KeyFactory.DSA", slot + "DSAKeyFactory" );
    put ( "KeyFactory.DH", slot + "DHKeyFactory" );

    put ( "KeyAgreement.DH", slot + "DHKeyDerive" );
    put ( "KeyAgreement.XOR", slot + "XorKeyDerive" );

    put ( "SecureRandom.CryptokiRandom", slot + "CryptokiRandom" );
    put ( "KeyStore.CRYPTOKI", slot + "CryptokiKeyStore" );
  }
}
