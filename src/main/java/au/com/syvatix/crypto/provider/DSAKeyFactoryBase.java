/*
 * Turns DSA key specifications into keys that live on one PKCS#11 slot, chosen when the factory is
 * built. Numeric and ASCII-encoded specs create new token objects through the DSAPrivKey and
 * DSAPubKey constructors, and X.509 public specs are unwrapped by the token. Each successful call
 * opens a session and adds an object to the token. Reading a spec back from a key and translating
 * a foreign key both always fail.
 */
package au.com.syvatix.crypto.provider;

import au.com.syvatix.crypto.spec.AsciiEncodedKeySpec;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.Slot;

/**
 * DSAKeyFactoryBase is a class for converting DSA key
 * specifications into keys.
 */
public class DSAKeyFactoryBase 
	extends KeyFactorySpi {

	static final String fileVersion = "FileVersion: $Id: DSAKeyFactoryBase.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

	protected Slot slot;

	protected DSAKeyFactoryBase(int slotid) {
		// The slot is looked up once, and every key this factory makes is created on it.
		slot = Cryptoki.getSlot(slotid);
	}

	protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
	throws InvalidKeySpecException {
		if (keySpec instanceof DSAPrivateKeySpec) {
			DSAPrivateKeySpec spec = (DSAPrivateKeySpec)keySpec;
			return new DSAPrivKey(slot, spec.getX(), spec.getP(), spec.getQ(), spec.getG());
		} else if (keySpec instanceof AsciiEncodedKeySpec) {
			AsciiEncodedKeySpec spec = (AsciiEncodedKeySpec)keySpec;
			// Element 0 is passed as x and elements 1 to 3 as p, q and g, so the parsed array must
			// hold at least four values in that order.
			BigInteger keyvals[] = spec.parseDSAEncoded();
			return new DSAPrivKey(slot, keyvals[0], keyvals[1], keyvals[2], keyvals[3]);
		} else {
			throw new InvalidKeySpecException("Not a DSAPrivateKeySpec.");
		}
	}
	protected  PublicKey engineGeneratePublic(KeySpec keySpec) 
	throws InvalidKeySpecException {
		if (keySpec instanceof DSAPublicKeySpec) {
			DSAPublicKeySpec spec = (DSAPublicKeySpec)keySpec;
			return new DSAPubKey(slot, spec.getY(), spec.getP(), spec.getQ(), spec.getG());
		} else if (keySpec instanceof X509EncodedKeySpec) {
			X509EncodedKeySpec spec = (X509EncodedKeySpec)keySpec;
			return new DSAPubKey(slot, spec.getEncoded());
		} else if (keySpec instanceof AsciiEncodedKeySpec) {
			AsciiEncodedKeySpec spec = (AsciiEncodedKeySpec)keySpec;
			// Same layout as the private case, with element 0 taken as y.
			BigInteger keyvals[] = spec.parseDSAEncoded();
			return new DSAPubKey(slot, keyvals[0], keyvals[1], keyvals[2], keyvals[3]);
		} else {
			throw new InvalidKeySpecException("Not a DSAPublicKeySpec or X509EncodedKeySpec.");
		}
	}
	protected  KeySpec engineGetKeySpec(Key key, Class keySpec) 
	throws InvalidKeySpecException {
		throw new InvalidKeySpecException("getKeySpec is not supported");
	}
	protected  Key engineTranslateKey(Key key) 
	throws InvalidKeyException {
		throw new InvalidKeyException("Key translation not supported.");
	}
}
