/*
 * Wraps a DSA private key held on a PKCS#11 token, either an existing object or one created from
 * x, p, q and g. Keys created from numbers keep x and the parameters in fields. For wrapped
 * objects, getX and getParams read the token attributes and cache what they get. No encoding is
 * offered, and toString shows the numbers only when the token reports the key as not sensitive.
 */
package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAParameterSpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * DSAPrivKey is a class encapsulating a DSA private key.
 */
public class DSAPrivKey 
extends BasicKey
implements DSAPrivateKey {

	static final String fileVersion = "FileVersion: $Id: DSAPrivKey.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

	private BigInteger x;
	private DSAParameterSpec params;

	protected DSAPrivKey(CryptokiObject key) {
		super("DSA", key);
		this.x = null;
		this.params = null;
	}

	protected DSAPrivKey(Slot slot, BigInteger x, BigInteger p, BigInteger q, BigInteger g) {
		this(slot, new DSAParameterSpec(p, q, g), x);
	}

	protected DSAPrivKey(Slot slot, DSAParameterSpec params, BigInteger x) {
		super("DSA");
		this.x = null;
		this.params = params;
		// this.x is an equal-valued copy rebuilt from the two's-complement bytes of x; the token
		// template is filled from the caller's x.
		this.x = new BigInteger(x.toByteArray());
		Session session = slot.openSession();
		Attribute[] priv_template = new Attribute[8];
		priv_template[0] = new Attribute(0, new Integer(3));   // CKA_CLASS = CKO_PRIVATE_KEY
		priv_template[1] = new Attribute(256, new Integer(1)); // CKA_KEY_TYPE = CKK_DSA
		priv_template[2] = new Attribute(304, params.getP());  // CKA_PRIME
		priv_template[3] = new Attribute(305, params.getQ());  // CKA_SUBPRIME
		priv_template[4] = new Attribute(306, params.getG());  // CKA_BASE
		priv_template[5] = new Attribute(17, x);               // CKA_VALUE
		// Since the object is made sensitive, toString on it returns the placeholder whenever the
		// token reports that attribute as set.
		priv_template[6] = new Attribute(259, Boolean.TRUE);   // CKA_SENSITIVE
		priv_template[7] = new Attribute(354, Boolean.TRUE);   // CKA_EXTRACTABLE
		this.key = session.createObject(priv_template);
	}

	public String getAlgorithm() {
		return "DSA";
	}
	public byte[] getEncoded() { // No encoding is provided for private keys.
		return null;
	}
	public String getFormat() {
		return "RAW";
	}
	public DSAParams getParams() {
		if (this.params == null) {
			int[] ids = { 304, 305, 306 }; // CKA_PRIME, CKA_SUBPRIME, CKA_BASE
			Attribute[] vals = key.getAttributeValue(ids);
			this.params = new DSAParameterSpec((BigInteger)vals[0].getValue(),
			(BigInteger)vals[1].getValue(), (BigInteger)vals[2].getValue());
		}
		return this.params;
	}
	public BigInteger getX() {
		if (this.x == null) {
			Attribute attrib = key.getAttributeValue(17); // CKA_VALUE
			byte[] temp = (byte[]) attrib.getValue();
			// When no bytes come back, x stays null and the next call queries the token again.
			if (temp != null) {
				this.x = new BigInteger(1, temp);
				// The bytes are overwritten with zeros after being copied into x, so the array
				// taken from the attribute no longer holds the key value.
				for (int i = 0; i < temp.length; i++) {
					temp[i] = 0;
				}
			}
		}
		return this.x;
	}
	public String toString() {
		BigInteger x = this.getX();
		DSAParams params = this.getParams();
		// A key that is sensitive on the token shows no value, also where x was kept from the
		// numbers the key was built from.
		if (x == null || params == null || key.getAttributeValue(Attribute.CKA_SENSITIVE).getValueAsBoolean()) {
			return "hardware key";
		} else {
			return this.getX().toString(16) + "." +
			params.getP().toString(16) + "." +
			params.getQ().toString(16) + "." +
			params.getG().toString(16);
		}
	}
}
