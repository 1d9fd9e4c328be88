/*
 * Wraps a DSA public key held as an object on a PKCS#11 token, built from an existing token
 * object, from y with p, q and g, or from an X.509 encoding that the token unwraps. Numeric
 * construction keeps y and the parameters in fields. Otherwise getY and getParams read them from
 * token attributes on first use and cache them. getEncoded exports the X.509 form through the
 * token on every call, and equals compares two such exports.
 */
package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * DSAPubKey is a class encapsulating a DSA public key.
 */
public class DSAPubKey 
	extends BasicKey 
	implements DSAPublicKey {

	static final String fileVersion = "FileVersion: $Id: DSAPubKey.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

	private BigInteger y;
	private DSAParameterSpec params;

	protected DSAPubKey(CryptokiObject key) {
		super("DSA", key);
		this.y = null;
		this.params = null;
	}

	protected DSAPubKey(Slot slot, BigInteger y, BigInteger p, BigInteger q, BigInteger g) {
		this(slot, new DSAParameterSpec(p, q, g), y);
	}

	protected DSAPubKey(Slot slot, DSAParameterSpec params, BigInteger y) {
		super("DSA");
		this.y = null;
		this.params = params;

		// Equal-valued copy rebuilt from the two's-complement bytes; the template below still uses
		// the caller's y.
		this.y = new BigInteger(y.toByteArray());

		Session session = slot.openSession();
		Attribute[] pub_template = {
			new Attribute(0, new Integer(2)),     // CKA_CLASS = CKO_PUBLIC_KEY
			new Attribute(256, new Integer(1)),   // CKA_KEY_TYPE = CKK_DSA
			new Attribute(304, params.getP()),    // CKA_PRIME
			new Attribute(305, params.getQ()),    // CKA_SUBPRIME
			new Attribute(306, params.getG()),    // CKA_BASE
			new Attribute(17, y)                  // CKA_VALUE
		};
		this.key = session.createObject(pub_template);
	}

	protected DSAPubKey(Slot slot, byte[] encoded) {
		super("DSA");
		this.y = null;
		this.params = null;
		Session session = slot.openSession();
		// Vendor mechanism importing an X.509 encoded public key.
		Mechanism mech = new Mechanism(-2147481260, null);
		// With no template given, the key type and parameters come from the encoding itself; y and
		// params stay null until read back.
		this.key = session.unwrapKey(mech, null, encoded, 0, encoded.length, null);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof DSAPubKey)) {
			return false;
		} else {
			DSAPubKey other = (DSAPubKey) obj;
			// Both keys are exported from their tokens on each call; MessageDigest.isEqual needs
			// equal lengths and equal bytes.
			return MessageDigest.isEqual(other.getEncoded(), this.getEncoded());
		}
	}

	public String getAlgorithm() {
		return "DSA";
	}
	public byte[] getEncoded() {
		return this.x509Encode();
	}
	public String getFormat() {
		return "X.509";
	}
	public DSAParams getParams() {
		if (this.params == null) {
			int[] ids = { 304, 305, 306 }; // CKA_PRIME, CKA_SUBPRIME, CKA_BASE
			Attribute[] vals = key.getAttributeValue(ids);
			this.params = new DSAParameterSpec(
			(BigInteger) vals[0].getValue(),
			(BigInteger) vals[1].getValue(),
			(BigInteger) vals[2].getValue());
		}
		return this.params;
	}
	public BigInteger getY() {
		if (this.y == null) {
			Attribute attrib = key.getAttributeValue(17); // CKA_VALUE
			// Reads CKA_VALUE as an unsigned magnitude, so the result is never negative even when
			// the first byte has its top bit set.
			this.y = new BigInteger(1, (byte[]) attrib.getValue());
		}
		return this.y;
	}
	public String toString() {
		BigInteger y = this.getY();
		DSAParams params = this.getParams();
		if (y == null || params == null) {
			return "hardware protected key";
		} else {
			return this.getY().toString(16) + "." +
			params.getP().toString(16) + "." +
			params.getQ().toString(16) + "." +
			params.getG().toString(16);
		}
	}

	// Exports the key as an X.509 encoding through C_WrapKey, first
	// querying the required length and then trimming to the length written.
	private byte[] x509Encode() {
		Session session = this.key.getSession();
		Mechanism mech = new Mechanism(-2147481260, null);
		// The first call, with no buffer, returns the size needed; the second writes the encoding
		// and returns the length written.
		int len = session.wrapKey(mech, null, key, null, 0);
		byte[] encoded = new byte[len];
		len = session.wrapKey(mech, null, key, encoded, 0);
		// If fewer bytes were written, for example 296 into a 300-byte buffer, they are copied
		// into an array of exactly that length.
		if (len != encoded.length) {
			byte[] temp = new byte[len];
			System.arraycopy(encoded, 0, temp, 0, len);
			encoded = temp;
		}
		return encoded;
	}
}
