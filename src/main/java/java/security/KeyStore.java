package java.security;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Date;

/**
	* This class represents a storage facility for cryptographic
	* keys and certificates.
	*/
	public class KeyStore {
	/**
	 * Every keystore operation delegates to this SPI. No load state is tracked here, so calls made
	 * before load go straight to the SPI.
	 */
	private KeyStoreSpi spi;
	private Provider provider;
	private String type;

	protected KeyStore(KeyStoreSpi spi, Provider provider, String type) {
		this.spi = spi;
		this.provider = provider;
		this.type = type;
	}

	/**
	* @return java.util.Enumeration
	*/
	public final java.util.Enumeration aliases()
	 throws KeyStoreException {
		return spi.engineAliases();
	}

	/**
	* @return boolean
	*/
	public final boolean containsAlias(String alias)
		throws KeyStoreException{
		return spi.engineContainsAlias(alias);
	}

	/**
	* removes entry from the keyset
	*/
	public final void deleteEntry(String alias)
		throws KeyStoreException {
		 spi.engineDeleteEntry(alias);
	}

	/**
	* @return the certificate in this keystore associated with the given
	* alias.
	*/
	public final java.security.cert.Certificate getCertificate(String alias)
		throws KeyStoreException {
		return spi.engineGetCertificate(alias);
	}

	/**
	* @return the alias that associates the given certificate,
	* or null if no such entry exists.
	*/
	public final String getCertificateAlias(java.security.cert.Certificate cert)
		throws KeyStoreException {
		return spi.engineGetCertificateAlias(cert);
	}

	/**
	* @return the certificate chain in this keystore
	* associated with the given alias.
	*/
	public final java.security.cert.Certificate[] getCertificateChain(String alias)
		throws KeyStoreException {
		return spi.engineGetCertificateChain(alias);
	}

	/**
	* @return the creation date of the enrty specified by
	* this alias.
	*/
	public final Date getCreationDate(String alias)
		throws KeyStoreException {
		 return spi.engineGetCreationDate(alias);
	}

	/**
	* @return the 'keystore.type' security property, or 'jks' if it is not set
	*/
	public final static String getDefaultType() {
		String tmp = Security.getProperty("keystore.type");
		if(tmp == null) return "jks";
		else return tmp;
	}

	/**
	 * Returns a keystore object of the specified type holding the
	 * certificates and keys.
	 *
	 */
	public final static KeyStore getInstance(String type)
		throws KeyStoreException {
		Provider p[] = Security.getProviders();
    for(int i=0;i!=p.length;i++) {
    	try {
        return getInstance(type,p[i]);
      } catch(Exception e) { continue; }
    }
		throw new KeyStoreException("No KeyStore of type " + type + " could be found.");
	}

	/**
	* Returns a keystore object of the specified type, which has been
	* supplied from the specified provider
	*/
	public final static KeyStore getInstance(String type, String provider)
		throws KeyStoreException, NoSuchProviderException {
      Provider p=Security.getProvider(provider);
    	if(p==null) throw new  NoSuchProviderException("Provider "+provider+" not found");
        return getInstance(type,p);
    }

	/**
	* Returns a KeyStore Object of the specified type,
	* which has been supplied from the specifed provider
	*/
	private final static KeyStore getInstance(String type, Provider p)
		throws KeyStoreException {
		String clsName = p.getProperty("KeyStore."+type);
    if(clsName==null) throw new KeyStoreException(type);
    KeyStoreSpi spi;
    try {
    	spi = (KeyStoreSpi)Class.forName(clsName).newInstance();
    } catch (Exception e) {
    	throw new KeyStoreException(type + ": " + e);
    }
  	// The type is stored exactly as the caller gave it and is what getType returns.
  	return new KeyStore(spi,p,type);
	}

	/**
	* @return Key - the key for the given alias
	*/
	public final Key getKey(String alias, char[] pwd)
    throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
    return spi.engineGetKey(alias,pwd);
  }

	/**
	* @return the provider of this keystore
	*/
	public final Provider getProvider() {
    return provider;
  }

	/**
	* @return the type of this keystore
	*/
	public final String getType() {
    return type;
  }

	/**
	* @return boolean - true if the entry associated with the given alias
	* represents a trusted certificate
	*/
	public final boolean isCertificateEntry(String alias)
    throws KeyStoreException {
    return spi.engineIsCertificateEntry(alias);
  }

	/**
	* @return boolean - true if the entry associated with the given alias
	* represents a key
	*/
	public final boolean isKeyEntry(String alias)
    throws KeyStoreException {
    return spi.engineIsKeyEntry(alias);
  }

	/**
	* Loads this keystore from the given input stream.
	*/
	public final void load(java.io.InputStream stream, char[] pwd)
    throws IOException, java.security.NoSuchAlgorithmException, java.security.cert.CertificateException {
    spi.engineLoad(stream,pwd);
  }

	/**
	* Asigns the Certificate to the given alias
	* This will also create an entry in the keystore.
	*/
	public final void setCertificateEntry(String alias, java.security.cert.Certificate cert)
    throws KeyStoreException {
    spi.engineSetCertificateEntry(alias,cert);
  }

	/**
	* Asigns the Key to the given alisas, protecting it with the
	* given password
	*/
	public final void setKeyEntry(String alias, Key key, char[] pwd, java.security.cert.Certificate[] chain)
    throws KeyStoreException {
    spi.engineSetKeyEntry(alias,key,pwd,chain);
  }

	/**
	* Assigns the key to the given alias. Because this key is already protected
	* the key is simply written into the keystore.
	*/
	public final void setKeyEntry(String alias, byte[] key, java.security.cert.Certificate[] chain)
    throws KeyStoreException {
    spi.engineSetKeyEntry(alias,key,chain);
  }

	/**
	* Retrieves the number of entries in this keystore.
	*/
	public final int size()
    throws KeyStoreException {
    return spi.engineSize();
  }

	/**
	* Stores this keystore to the given output stream and protects its integrity
	* using the given password
	*/
	public final void store(java.io.OutputStream stream, char[] pwd)
    throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
    spi.engineStore(stream,pwd);
  }
}
