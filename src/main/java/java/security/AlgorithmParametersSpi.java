/*
 * Declares what a provider implements to back AlgorithmParameters: each public method there
 * forwards to the matching engine method here, so subclasses hold the parameter state and decide
 * which encoding formats they accept.
 */
package java.security;

import java.io.IOException;

public abstract class AlgorithmParametersSpi {
  public static final String ident="$Id: AlgorithmParametersSpi.java 28 2005-08-23 05:13:02Z ahacking $";

  protected abstract byte[] engineGetEncoded()
    throws IOException;
  protected abstract byte[] engineGetEncoded(String format)
    throws IOException;
  protected abstract java.security.spec.AlgorithmParameterSpec engineGetParameterSpec
    (Class paramSpecClass)
    throws java.security.spec.InvalidParameterSpecException;
  protected abstract void engineInit
    (java.security.spec.AlgorithmParameterSpec paramSpec)
    throws java.security.spec.InvalidParameterSpecException;
  protected abstract void engineInit(byte[] params)
    throws IOException;
  protected abstract void engineInit(byte[] params, String format)
    throws IOException;
  protected abstract String engineToString();
}
