package java.security;

/**
	* This is an exception, indicating that the parameter for the security algorithm
	* is not valid
	*/
	public class InvalidAlgorithmParameterException extends GeneralSecurityException {
  /**
   * Extends GeneralSecurityException, so a catch of the base type also catches this one. It holds
   * no state beyond the message.
   */
  public static final String ident="$Id: InvalidAlgorithmParameterException.java 28 2005-08-23 05:13:02Z ahacking $";

	/**
	* Constructs an InvalidAlgorithmParameterException with null as its error detail message
	*/
	public InvalidAlgorithmParameterException() { super(); }

	/**
	* Constructs an InvalidAlgorithmParameterException with a detail message
	* @param message - the detail message
	*/
	public InvalidAlgorithmParameterException(String message) { super(message); }
}
