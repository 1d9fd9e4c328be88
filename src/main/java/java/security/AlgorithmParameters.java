/*
 * Wraps a provider's AlgorithmParametersSpi and forwards every init, encoding, spec and toString
 * call to it, keeping the provider and algorithm name alongside. Instances come from the static
 * getInstance methods, which all end in the private overload that turns the provider's
 * "AlgorithmParameters.<algorithm>" property into a class and instantiates it by reflection, so
 * parameter values live only in that SPI.
 */
package java.security;

import java.io.IOException;

/**
	* The AlgorithmParameters class is used as an opaque
	* representation of (cryptographic) algorithm parameters.
	*/
public class AlgorithmParameters {
  public static final String ident="$Id: AlgorithmParameters.java 28 2005-08-23 05:13:02Z ahacking $";

  private AlgorithmParametersSpi paramSpi;
  private Provider provider;
  private String algorithm;

  protected AlgorithmParameters(AlgorithmParametersSpi paramSpi,
                                Provider provider,
                                String algorithm) {

    this.paramSpi=paramSpi;
    this.provider=provider;
    this.algorithm=algorithm;

  }

  /**
	* @return The algorithm associated with this parameter object.
	*/
	public final String getAlgorithm() {
    return algorithm;
  }
	
  public final byte[] getEncoded() throws IOException {
    return paramSpi.engineGetEncoded();
  }

  public final byte[] getEncoded(String format) throws IOException {
    return paramSpi.engineGetEncoded(format);
  }
	
  /**
   * Providers are tried in the order Security.getProviders() returns them and the first success
   * wins; any exception from one provider is swallowed so the next is tried, and only when none
   * succeeds is NoSuchAlgorithmException thrown.
   */
  public final static AlgorithmParameters getInstance(String algorithm)
  throws NoSuchAlgorithmException {
    Provider p[]=Security.getProviders();
    for (int i=0;i!=p.length;i++) {
      try {
        return getInstance(algorithm,p[i]);
      } catch (Exception e) { }
    }
    throw new NoSuchAlgorithmException("No AlgorithmParameters could be found for algorithm " + algorithm);
  }

  public final static AlgorithmParameters getInstance(String algorithm, String provider)
  throws NoSuchAlgorithmException, NoSuchProviderException  {
    // Unlike the name-only form, an unknown provider is reported as NoSuchProviderException
    // instead of falling through to other providers.
    Provider p=Security.getProvider(provider);
    if (p==null) throw new NoSuchProviderException("Provider "+provider+" not found");

    return getInstance(algorithm, p);
  }

  private final static AlgorithmParameters getInstance(String algorithm, Provider provider)
  throws NoSuchAlgorithmException {
    // For algorithm "DES" the key read is "AlgorithmParameters.DES"; a null value means this
    // provider does not offer it.
    String clsName = provider.getProperty("AlgorithmParameters."+algorithm);
    if(clsName==null) throw new NoSuchAlgorithmException(algorithm);
    AlgorithmParametersSpi paramSpi;
    try {
    	// Class-loading, instantiation and cast failures are all rethrown as
    	// NoSuchAlgorithmException carrying the cause's text.
    	paramSpi = (AlgorithmParametersSpi)Class.forName(clsName).newInstance();
    } catch(Exception e) {
    	throw new NoSuchAlgorithmException(algorithm + ": " +  e);
    }
    return new AlgorithmParameters(paramSpi, provider, algorithm);
  }

  public final java.security.spec.AlgorithmParameterSpec getParameterSpec(Class paramSpecClass)
  throws java.security.spec.InvalidParameterSpecException {
    return paramSpi.engineGetParameterSpec(paramSpecClass);
  }

  /**
	* @return the provider of this class
	*/
	public final Provider getProvider() {
    return provider;
  }

  public final void init(java.security.spec.AlgorithmParameterSpec paramSpec)
  throws java.security.spec.InvalidParameterSpecException {
    paramSpi.engineInit(paramSpec);
  }

  public final void init(byte[] params) throws IOException {
    paramSpi.engineInit(params);
  }

  public final void init(byte[] params, String format) throws IOException {
    paramSpi.engineInit(params,format);
  }

  public final String toString() {
    return paramSpi.engineToString();
  }

}
