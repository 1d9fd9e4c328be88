package au.com.syvatix.crypto;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

import au.com.syvatix.crypto.provider.CryptokiKeyStoreBase;

/**
 * A key store on the token that can also export (wrap) and import (unwrap)
 * keys under another key of the token.
 */
public class WrappingKeyStore
    extends KeyStore
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  /**
   * KeyStore keeps its spi private, so a reference is kept here to reach the wrap and unwrap
   * methods.
   */
  private CryptokiKeyStoreBase spi;

  protected
  WrappingKeyStore( CryptokiKeyStoreBase spi, Provider provider, String type )
  {
    super ( spi, provider, type );
    this.spi = spi;
  }

  /**
   * Returns a wrapping key store only when the provider's KeyStore service of this type is a
   * CryptokiKeyStoreBase. Any other type fails with KeyStoreException.
   */
  public static WrappingKeyStore
  getInstance( String type, String provider )
      throws KeyStoreException, NoSuchProviderException
  {
    Provider p = Security.getProvider ( provider );
    if ( p == null )
      throw new NoSuchProviderException ( "Provider " + provider + " not installed." );
    Provider.Service service = p.getService ( "KeyStore", type );
    try
    {
      // A provider without this type gives no service and so a null spi, which the instanceof test
      // below turns into KeyStoreException.
      Object spi = service == null ? null : service.newInstance ( null );
      if ( !( spi instanceof CryptokiKeyStoreBase ) )
        throw new KeyStoreException ( type + " is not a wrapping key store of " + provider + "." );
      return new WrappingKeyStore ( ( CryptokiKeyStoreBase ) spi, p, type );
    }
    catch ( NoSuchAlgorithmException e )
    {
      // A failure to create the spi is reported as KeyStoreException, with the cause kept.
      throw new KeyStoreException ( e );
    }
  }

  /**
   * Exports key under wrappingKey with the transformation, e.g. "DES/ECB/PKCS5Padding".
   */
  public byte[]
  wrapKey( Key wrappingKey, String transformation, Key key )
      throws KeyStoreException
  {
    return spi.engineWrapKey ( wrappingKey, transformation, key );
  }

  /**
   * Imports a wrapped key of the algorithm wrappedKeyType under unwrappingKey.
   */
  public Key
  unwrapKey( Key unwrappingKey, String transformation, byte[] wrappedKey, String wrappedKeyType )
      throws KeyStoreException
  {
    return spi.engineUnwrapKey ( unwrappingKey, transformation, wrappedKey, wrappedKeyType );
  }
}
