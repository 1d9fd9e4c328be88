package java.security;

/**
	* This is the base <CODE>java.lang.Exception</CODE> for security exceptions
	*/
	public class GeneralSecurityException extends Exception {
  /**
   * Checked exception, so callers must declare or catch it; catching it also catches every
   * subclass.
   */
  public static final String ident="$Id: GeneralSecurityException.java 28 2005-08-23 05:13:02Z ahacking $";

	/**
	* Constructs a GeneralSecurityException with null as its error detail message
	*/
	public GeneralSecurityException() { super(); }

	/**
	* Constructs a GeneralSecurityException with a detail message
	* @param message - the detail message
	*/
	public GeneralSecurityException(String message) { super(message); }
}
