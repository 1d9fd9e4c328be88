package au.com.syvatix.crypto.provider;

/**
 * DSA is an implementation of the Digital Signature Algorithm (DSA)
 * using PKCS#11 on hardware security modules.
 */
public class DSA 
extends BasicSignature {

	static final String fileVersion = "FileVersion: $Id: DSA.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

	public DSA() {
		super("DSA", -2147483629, true);
	}

	/**
	 * Fixed length regardless of key, taken as the upper bound for the encoded DSA signature:
	 * a DER SEQUENCE of two INTEGERs of up to 21 bytes each for a 160-bit q.
	 */
	protected int getSignatureLength(BasicKey key) {
		return 48;
	}
}
