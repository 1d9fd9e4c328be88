/*
 * Wraps a Diffie-Hellman public key held as an object on a PKCS#11 token, built from an existing
 * token object, from y with p and g, or from an X.509 encoding that the token unwraps. Keys built
 * from numbers keep y and the parameters in fields. The others start with both fields null and
 * fill them on first use of getY or getParams by reading token attributes. The X.509 encoding is
 * never stored: getEncoded, and so equals, exports it from the token through x509Encode on every
 * call.
 */
package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * DHPubKey is a class encapsulating a DH public key.
 */
public class DHPubKey 
	extends BasicKey
	implements DHPublicKey {

	static final String fileVersion = "FileVersion: $Id: DHPubKey.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

	private BigInteger y;
	private DHParameterSpec params;

	/**
	 * Both fields stay null so the getters read them from the wrapped object when first asked.
	 */
	protected DHPubKey(CryptokiObject key) {
		super("DH", key);
		this.y = null;
		this.params = null;
	}

	protected DHPubKey(Slot slot, BigInteger y, BigInteger p, BigInteger g) {
		this(slot, new DHParameterSpec(p, g), y);
	}

	protected DHPubKey(Slot slot, DHParameterSpec params, BigInteger y) {
		super("DH");
		this.y = null;
		this.params = params;

		// Keeps an equal-valued BigInteger rebuilt from the two's-complement bytes of y; the token
		// template below still takes the caller's y.
		this.y = new BigInteger(y.toByteArray());

		Session session = slot.openSession();
		Attribute[] pub_template = {
			new Attribute(0, new Integer(2)),     // CKA_CLASS = CKO_PUBLIC_KEY
			new Attribute(256, new Integer(2)),   // CKA_KEY_TYPE = CKK_DH
			new Attribute(304, params.getP()),    // CKA_PRIME
			new Attribute(306, params.getG()),    // CKA_BASE
			new Attribute(17, y),                 // CKA_VALUE
			new Attribute(268, Boolean.TRUE)      // CKA_DERIVE
		};
		this.key = session.createObject(pub_template);
	}

	protected DHPubKey(Slot slot, byte[] encoded) {
		super("DH");
		this.y = null;
		this.params = null;
		Session session = slot.openSession();
		// Vendor mechanism importing an X.509 encoded public key.
		Mechanism mech = new Mechanism(-2147481260, null);
		// No template is passed, so class, key type and parameters come from the encoding; y and
		// params stay null until read from the new object.
		this.key = session.unwrapKey(mech, null, encoded, 0, encoded.length, null);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof DHPubKey)) {
			return false;
		} else {
			DHPubKey other = (DHPubKey) obj;
			return MessageDigest.isEqual(other.getEncoded(), this.getEncoded());
		}
	}

	public String getAlgorithm() {
		return "DH";
	}
	public byte[] getEncoded() {
		return x509Encode();
	}
	public String getFormat() {
		return "X.509";
	}
	public DHParameterSpec getParams() {
		if (this.params == null) {
			int[] ids = { 304, 306 }; // CKA_PRIME, CKA_BASE
			Attribute[] vals = key.getAttributeValue(ids);
			this.params = new DHParameterSpec(
			(BigInteger) vals[0].getValue(),
			(BigInteger) vals[1].getValue());
		}
		return this.params;
	}
	public BigInteger getY() {
		if (this.y == null) {
			Attribute attrib = key.getAttributeValue(17); // CKA_VALUE
			// Reads CKA_VALUE as an unsigned big-endian magnitude, so a single byte 0x80 gives
			// 128, not -128.
			this.y = new BigInteger(1, (byte[]) attrib.getValue());
		}
		return this.y;
	}
	public String toString() {
		BigInteger y = this.getY();
		DHParameterSpec params = this.getParams();
		if (y == null || params == null) {
			return "hardware protected key";
		} else {
			return this.getY().toString(16) + "." +
			params.getP().toString(16) + "." +
			params.getG().toString(16);
		}
	}

	// Exports the key as an X.509 encoding through C_WrapKey, first
	// querying the required length and then trimming to the length written.
	private byte[] x509Encode() {
		Session session = key.getSession();
		Mechanism mech = new Mechanism(-2147481260, null);
		int len = session.wrapKey(mech, null, key, null, 0);
		byte[] encoded = new byte[len];
		len = session.wrapKey(mech, null, key, encoded, 0);
		if (len != encoded.length) {
			byte[] temp = new byte[len];
			System.arraycopy(encoded, 0, temp, 0, len);
			encoded = temp;
		}
		return encoded;
	}
}
