/*
 * Wraps a provider's KeyFactorySpi so key specs and keys are converted by the provider that
 * supplied it; generatePrivate, generatePublic, getKeySpec and translateKey forward directly.
 * Instances come from the static getInstance methods, which resolve the "KeyFactory.<algorithm>"
 * provider property to a class name and instantiate it by reflection.
 */
package java.security;

public class KeyFactory {
  public static final String ident="$Id: KeyFactory.java 28 2005-08-23 05:13:02Z ahacking $";
	KeyFactorySpi keyFacSpi;
	Provider provider;
	String algorithm;

	protected KeyFactory(KeyFactorySpi keyFacSpi, Provider provider,String
			algorithm) {
		this.keyFacSpi = keyFacSpi;
		this.provider = provider;
		this.algorithm = algorithm;
	}

	public PrivateKey generatePrivate(java.security.spec.KeySpec keySpec)
			throws java.security.spec.InvalidKeySpecException {
		return keyFacSpi.engineGeneratePrivate(keySpec);
	}

	public PublicKey generatePublic(java.security.spec.KeySpec keySpec)
			throws java.security.spec.InvalidKeySpecException {
		return keyFacSpi.engineGeneratePublic(keySpec);
	}

	public final String getAlgorithm() {
		return algorithm;
	}

	public final static KeyFactory getInstance(String algorithm)
			throws NoSuchAlgorithmException {
		// Providers are tried in the order Security.getProviders() returns them and the first
		// success wins; per-provider exceptions are discarded, so the final
		// NoSuchAlgorithmException does not say why each one failed.
		Provider p[] = Security.getProviders();
		for (int i = 0; i != p.length; i++) {
			try {
				return getInstance(algorithm, p[i]);
			} catch (Exception e) {
				continue;
			}
		}
		throw new NoSuchAlgorithmException(
				"No KeyFactory could be found for algorithm " + algorithm);
	}

	public final static KeyFactory getInstance(String algorithm, String
			provider)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		Provider p = Security.getProvider(provider);
		if (p == null)
			throw new NoSuchProviderException("Provider " + provider + " not found");

		return getInstance(algorithm, p);
	}

	private final static KeyFactory getInstance(String algorithm, Provider
			provider)
			throws NoSuchAlgorithmException {
		// For algorithm "RSA" this reads property "KeyFactory.RSA"; a null value means this
		// provider offers no such factory.
		String clsName = provider.getProperty("KeyFactory." + algorithm);
		if (clsName == null)
			throw new NoSuchAlgorithmException(algorithm);
		KeyFactorySpi keyFacSpi;
		try {
			// The named class needs a no-argument constructor and must extend KeyFactorySpi,
			// otherwise the failure surfaces as NoSuchAlgorithmException.
			keyFacSpi = (KeyFactorySpi) Class.forName(clsName).newInstance();
		} catch (Exception e) {
			throw new NoSuchAlgorithmException(algorithm + ": " + e);
		}
		return new KeyFactory(keyFacSpi, provider, algorithm);
	}

	public final java.security.spec.KeySpec getKeySpec(Key key, Class keySpec)
			throws java.security.spec.InvalidKeySpecException {
		return keyFacSpi.engineGetKeySpec(key, keySpec);
	}

	public final Provider getProvider() {
		return provider;
	}

	public final Key translateKey(Key key)
			throws InvalidKeyException {
		return keyFacSpi.engineTranslateKey(key);
	}
}
