/*
 * Turns Diffie-Hellman key specifications into keys bound to one slot. It accepts standard JCE
 * specs, an X.509 encoding for public keys, and the provider's ASCII encoding parsed into value,
 * prime and base. Private keys built from values become objects on the token at construction.
 * Reading specs back from a key and translating keys are both refused.
 */
package au.com.syvatix.crypto.provider;

import au.com.syvatix.crypto.spec.AsciiEncodedKeySpec;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.Slot;

/**
 * DHKeyFactoryBase is a class for converting DH key
 * specifications into keys.
 */
public class DHKeyFactoryBase 
	extends KeyFactorySpi {

	static final String fileVersion = "FileVersion: $Id$ $Revision$";

	protected Slot slot;

	protected DHKeyFactoryBase(int slotid) {
		// The slot is fixed at construction, and every key made here is created on it.
		slot = Cryptoki.getSlot(slotid);
	}

	protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
	throws InvalidKeySpecException {
		if (keySpec instanceof DHPrivateKeySpec) {
			DHPrivateKeySpec spec = (DHPrivateKeySpec)keySpec;
			// DHPrivKey creates a private key object from x, p and g on the token as it is
			// constructed.
			return new DHPrivKey(slot, spec.getX(), spec.getP(), spec.getG());
		} else if (keySpec instanceof AsciiEncodedKeySpec) {
			// value, p, g
			BigInteger keyvals[] = ((AsciiEncodedKeySpec)keySpec).parseDHEncoded();
			return new DHPrivKey(slot, keyvals[0], keyvals[1], keyvals[2]);
		} else {
			throw new InvalidKeySpecException("Not a DHPrivateKeySpec.");
		}
	}
	protected  PublicKey engineGeneratePublic(KeySpec keySpec) 
	throws InvalidKeySpecException {
		if (keySpec instanceof DHPublicKeySpec) {
			DHPublicKeySpec spec = (DHPublicKeySpec)keySpec;
			return new DHPubKey(slot, spec.getY(), spec.getP(), spec.getG());
		} else if (keySpec instanceof X509EncodedKeySpec) {
			// The encoded bytes are passed to DHPubKey whole, not parsed here.
			return new DHPubKey(slot, ((X509EncodedKeySpec)keySpec).getEncoded());
		} else if (keySpec instanceof AsciiEncodedKeySpec) {
			BigInteger keyvals[] = ((AsciiEncodedKeySpec)keySpec).parseDHEncoded();
			// For a public key, the first parsed value is taken as Y.
			return new DHPubKey(slot, keyvals[0], keyvals[1], keyvals[2]);
		} else {
			throw new InvalidKeySpecException("Not a DHPublicKeySpec or X509EncodedKeySpec.");
		}
	}
	protected  KeySpec engineGetKeySpec(Key key, Class keySpec) 
	throws InvalidKeySpecException {
		// Refused for every key and every spec class.
		throw new InvalidKeySpecException("getKeySpec is not supported");
	}
	protected  Key engineTranslateKey(Key key) 
	throws InvalidKeyException {
		// Every key is refused, including keys of this provider.
		throw new InvalidKeyException("Key translation not supported.");
	}
}
