/*
 * Generates Diffie-Hellman key pairs on one slot's token from domain parameters given beforehand.
 * initialize with a DHParameterSpec stores them. generateKeyPair then sends the prime and base in
 * the public template and marks the private half derivable. The two generated objects are wrapped
 * as this provider's DH key classes.
 */
package au.com.syvatix.crypto.provider;

import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.DHParameterSpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * DHKeyPairGeneratorBase is used by applications to generate
 * DH keys with given domain parameters.
 */
public class DHKeyPairGeneratorBase 
	extends KeyPairGenerator {

	static final String fileVersion = "FileVersion: $Id$ $Revision$";

	protected Slot slot;
	protected DHParameterSpec params;

	/**
	 * params stays null until an initialize with a spec succeeds, and generateKeyPair refuses to
	 * run until then.
	 */
	public DHKeyPairGeneratorBase(int slotid) {
		super("DH");
		this.slot = Cryptoki.getSlot(slotid);
		this.params = null;
	}

	public KeyPair generateKeyPair() {
		if (this.params == null) {
			throw new IllegalStateException("Not initialised with DH parameters.");
		}
		// A new session is opened on each call.
		Session session = slot.openSession();
		Attribute[] pub_template = {
			new Attribute(304, params.getP()),    // CKA_PRIME
			new Attribute(306, params.getG())     // CKA_BASE
		};
		Attribute[] priv_template = {
			new Attribute(268, Boolean.TRUE),     // CKA_DERIVE
			new Attribute(259, Boolean.TRUE),     // CKA_SENSITIVE
			new Attribute(354, Boolean.TRUE)      // CKA_EXTRACTABLE
		};
		CryptokiObject[] objs = session.generateKeyPair(
		new Mechanism(32, null), // CKM_DH_PKCS_KEY_PAIR_GEN
		pub_template, priv_template);
		// The public object is first and the private second. The private wrapper reads x and the
		// parameters lazily from the object.
		return new KeyPair(new DHPubKey(objs[0]), new DHPrivKey(objs[1]));
	}

	/**
	 * The token has no DH parameter generation, so a key size alone is refused.
	 */
	public void initialize(int keysize, SecureRandom random) {
		throw new InvalidParameterException("DH keys need a DHParameterSpec.");
	}

	public void initialize(
	AlgorithmParameterSpec params, 
	SecureRandom random) {
		// A null spec also fails this test. The previously stored parameters then stay in place.
		if (!(params instanceof DHParameterSpec)) {
			throw new InvalidParameterException("Parameters not a DHParameterSpec instance.");
		}
		// The spec is kept as given and read again at every generateKeyPair call.
		this.params = (DHParameterSpec) params;
	}
}
