package au.com.syvatix.crypto.provider;

/**
 * DSARaw is an implementation of the raw Digital Signature Algorithm
 * (DSARaw) using PKCS#11 on hardware security modules.
 */
public class DSARaw 
extends BasicSignature {

	static final String fileVersion = "FileVersion: $Id: DSARaw.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

	/**
	 * Raw mechanism signs data passed in directly, with no hashing; false is passed where DSA
	 * passes true.
	 */
	public DSARaw() {
		super("DSARaw", 17, false); // CKM_DSA
	}

	/**
	 * 40 bytes, r and s at 20 bytes each, given q of 160 bits as in the built-in parameters.
	 */
	protected int getSignatureLength(BasicKey key) {
		return 40;
	}
}
