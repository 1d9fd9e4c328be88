/*
 * Represents a Diffie-Hellman private key that lives as an object on the token. It is either
 * wrapped around an existing object, with x and the domain parameters read from the token on first
 * use, or built from values. When built from values, a new private key object is created in a
 * fresh session and the values are also kept in Java. For a sensitive key, x cannot be read, and
 * toString then reports a protected key.
 */
package au.com.syvatix.crypto.provider;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * DHPrivKey is a class encapsulating a DH private key.
 */
public class DHPrivKey 
extends BasicKey
implements DHPrivateKey {

	static final String fileVersion = "FileVersion: $Id$ $Revision$";

	/**
	 * Cached private value. It stays null when the token gives no value.
	 */
	private BigInteger x;
	private DHParameterSpec params;

	protected DHPrivKey(CryptokiObject key) {
		super("DH", key);
		this.x = null;
		this.params = null;
	}

	protected DHPrivKey(Slot slot, BigInteger x, BigInteger p, BigInteger g) {
		// Only the argument order changes; the work is done in the constructor that takes a
		// parameter spec.
		this(slot, new DHParameterSpec(p, g), x);
	}

	protected DHPrivKey(Slot slot, DHParameterSpec params, BigInteger x) {
		super("DH");
		this.params = params;
		this.x = x;
		Session session = slot.openSession();
		Attribute[] priv_template = {
			new Attribute(0, new Integer(3)),     // CKA_CLASS = CKO_PRIVATE_KEY
			new Attribute(256, new Integer(2)),   // CKA_KEY_TYPE = CKK_DH
			new Attribute(304, params.getP()),    // CKA_PRIME
			new Attribute(306, params.getG()),    // CKA_BASE
			new Attribute(17, x),                 // CKA_VALUE
			new Attribute(268, Boolean.TRUE),     // CKA_DERIVE
			new Attribute(259, Boolean.TRUE),     // CKA_SENSITIVE
			new Attribute(354, Boolean.TRUE)      // CKA_EXTRACTABLE
		};
		// The created object becomes the key used by derivation and by the lazy getters.
		this.key = session.createObject(priv_template);
	}

	public String getAlgorithm() {
		return "DH";
	}
	public byte[] getEncoded() { // No encoding is provided for private keys.
		return null;
	}
	public String getFormat() {
		return "RAW";
	}
	public DHParameterSpec getParams() {
		// Only a key wrapped around an existing object reaches this read. The result is cached for
		// later calls.
		if (this.params == null) {
			int[] ids = { 304, 306 }; // CKA_PRIME, CKA_BASE
			Attribute[] vals = key.getAttributeValue(ids);
			this.params = new DHParameterSpec(
			(BigInteger) vals[0].getValue(),
			(BigInteger) vals[1].getValue());
		}
		return this.params;
	}
	public BigInteger getX() {
		if (this.x == null) {
			byte[] temp = (byte[]) key.getAttributeValue(17).getValue(); // CKA_VALUE
			// A sensitive key gives no value.
			if (temp != null) {
				// Signum 1 reads the bytes as an unsigned big-endian number, so a top byte of 0xFF
				// stays positive.
				this.x = new BigInteger(1, temp);
			}
		}
		return this.x;
	}
	public String toString() {
		BigInteger x = this.getX();
		DHParameterSpec params = this.getParams();
		// x is null for a sensitive key, so that case takes this branch.
		if (x == null || params == null) {
			return "hardware protected key";
		} else {
			// Hex values are joined by dots in the order x, p, g. For example, x=10, p=23, g=5
			// gives a.17.5.
			return x.toString(16) + "." +
			params.getP().toString(16) + "." +
			params.getG().toString(16);
		}
	}
}
