/*
 * Generates DSA key pairs on a PKCS#11 token and returns them wrapped as DSAPubKey and DSAPrivKey
 * objects. The domain parameters come from a caller-supplied DSAParameterSpec when one is set.
 * Otherwise they come from the built-in 512- or 1024-bit set chosen by strength. The two
 * initialize methods set this state and generateKeyPair reads it; the SecureRandom argument is not
 * used.
 */
package au.com.syvatix.crypto.provider;

import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.DSAParams;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * DSAKeyPairGeneratorBase is used by applications to generate
 * DSA keys.
 */
public class DSAKeyPairGeneratorBase 
	extends KeyPairGenerator {

	static final String fileVersion = "FileVersion: $Id: DSAKeyPairGeneratorBase.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

	protected Slot slot;
	protected int strength;
	/**
	 * When non-null these parameters override strength; initialize(int) clears them and
	 * initialize(AlgorithmParameterSpec) sets them.
	 */
	protected DSAParams params;

	/**
	 * Built-in domain parameters; the p, q and g of one size are used together whenever params is
	 * null.
	 */
	static BigInteger p512 = new BigInteger("fca682ce8e12caba26efccf7110e526db078b05edecbcd1eb4a208f3ae1617ae01f35b91a47e6df63413c5e12ed0899bcd132acd50d99151bdc43ee737592e17", 16);
	static BigInteger q512 = new BigInteger("962eddcc369cba8ebb260ee6b6a126d9346e38c5", 16);
	static BigInteger g512 = new BigInteger("678471b27a9cf44ee91a49c5147db1a9aaf" + 
		"244f05a434d6486931d2d14271b9e35030b71fd73da179" + 
		"069b32e2935630e1c2062354d0da20a6c416e50be794ca4", 16);
	static BigInteger p1024 = new BigInteger("fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400" + 
		"c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba" + 
		"30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f" + 
		"9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a615" + 
		"0f04fb83f6d3c51ec3023554135a169132f675f3ae2b61" + 
		"d72aeff22203199dd14801c7", 16);
	static BigInteger q1024 = new BigInteger("9760508f15230bccb292b982a2eb840bf0581cf5", 16);
	static BigInteger g1024 = new BigInteger("f7e1a085d69b3ddecbbcab5c36b857b97994af" + "bbfa3aea82f9574c0b3d078267515957" + "8ebad4594fe67107108180b449167123e84c281613" + "b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2b" + "b3a675916ea37f0bfa213562f1fb627a01243bcca4" + "f1bea8519089a883dfe15ae59f06928b665e807b55" + "2564014c3bfecf492a" ,16);

	public DSAKeyPairGeneratorBase(int slotid) {
		super("DSA");
		this.slot = Cryptoki.getSlot(slotid);
		this.strength = 1024;
		this.params = null;
	}

	public KeyPair generateKeyPair() {
		Session session = slot.openSession();

		Attribute[] pub_template = new Attribute[3];
		Attribute[] priv_template = new Attribute[2];
		CryptokiObject[] objs = null;

		// Initialize the parameters (CKA_PRIME, CKA_SUBPRIME, CKA_BASE).
		if (this.params == null) {
			// strength can only be 512 or 1024, since the constructor sets 1024 and
			// initialize(int) rejects anything else, so one case always fills all three template
			// slots.
			switch(this.strength) {
				case 512:
				pub_template[0] = new Attribute(Attribute.CKA_PRIME, p512);
				pub_template[1] = new Attribute(Attribute.CKA_SUBPRIME, q512);
				pub_template[2] = new Attribute(Attribute.CKA_BASE, g512);
				break;
				case 1024:
				pub_template[0] = new Attribute(Attribute.CKA_PRIME, p1024);
				pub_template[1] = new Attribute(Attribute.CKA_SUBPRIME, q1024);
				pub_template[2] = new Attribute(Attribute.CKA_BASE, g1024);
				break;
			}
		} else {
			pub_template[0] = new Attribute(Attribute.CKA_PRIME, params.getP());
			pub_template[1] = new Attribute(Attribute.CKA_SUBPRIME, params.getQ());
			pub_template[2] = new Attribute(Attribute.CKA_BASE, params.getG());
		}

		// The private key is created sensitive yet extractable; the public template carries only
		// the domain parameters.
		priv_template[0] = new Attribute(259, Boolean.TRUE); // CKA_SENSITIVE
		priv_template[1] = new Attribute(354, Boolean.TRUE); // CKA_EXTRACTABLE
		objs = session.generateKeyPair(
		new Mechanism(16, null), // CKM_DSA_KEY_PAIR_GEN
		pub_template, priv_template);
		// The public object is expected at index 0 and the private one at index 1; both wrappers
		// leave their values and parameters null and read them from the token when asked.
		return new KeyPair(new DSAPubKey(objs[0]), new DSAPrivKey(objs[1]));
	}

	public void initialize(int keysize, SecureRandom random) {
		switch (keysize) {
			case 512:
			this.strength = 512;
			this.params = null;
			break;
			case 1024:
			this.strength = 1024;
			this.params = null;
			break;
			default:
			throw new InvalidParameterException(
			"Key size must be 512 or 1024 for default parameters.");
		}
	}

	public void initialize(
	AlgorithmParameterSpec params, 
	SecureRandom random) {
		if (!(params instanceof DSAParameterSpec)) {
			throw new InvalidParameterException("Parameters not a DSAParameterSpec instance.");
		}
		// strength is left unchanged, so a later initialize(int) call replaces these parameters
		// with a built-in set.
		this.params = (DSAParameterSpec) params;
	}
}
