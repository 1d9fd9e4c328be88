/*
 * Runs two-party Diffie-Hellman on the token. engineInit keeps a private key of this provider,
 * engineDoPhase keeps the peer's public value, and each engineGenerateSecret variant has the token
 * derive a non-token secret key from the two. The calls must come in the order init, one
 * last-phase doPhase, then one generate. derive clears the stored public value, so a second
 * generate needs another doPhase. The byte-array variants read the value out and destroy the
 * object, while the algorithm variant wraps the key object as a SecretKey.
 */
package au.com.syvatix.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.interfaces.DHPublicKey;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;
import renbevex.cryptoki.param.KeyDerivationParam;

/**
 * Diffie-Hellman key agreement: the token derives the shared secret from our
 * private key and the other party's public value.
 */
public class DHKeyDeriveBase
    extends KeyAgreementSpi
{

    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    /**
     * The slot is looked up once. Derivation opens new sessions on it for private keys that are
     * token objects.
     */
    protected DHKeyDeriveBase(int slotId)
    {
        slot = Cryptoki.getSlot(slotId);
    }

    protected Key engineDoPhase(Key key, boolean lastPhase)
        throws InvalidKeyException, IllegalStateException
    {
        // This is checked first, so a doPhase before init fails with a state error rather than a
        // key error.
        if (privateKey == null)
        {
            throw new IllegalStateException("Not initialised.");
        }
        if (!lastPhase)
        {
            throw new IllegalStateException("Only two-party agreement is supported.");
        }
        if (!(key instanceof DHPublicKey))
        {
            throw new InvalidKeyException("Not a DH public key.");
        }
        // BigInteger.toByteArray gives two's-complement big-endian bytes, so a Y with its top bit
        // set gains a leading zero byte. For example, Y = 0x80 becomes {0x00, 0x80}.
        publicValue = ((DHPublicKey)key).getY().toByteArray();
        // Two-party agreement has no intermediate key, so the last phase returns null.
        return null;
    }

    protected byte[] engineGenerateSecret()
        throws IllegalStateException
    {
        // a secret that may be read: derived as a plain generic secret, read, then destroyed
        CryptokiObject secret = derive(CryptokiConstants.CKK_GENERIC_SECRET, Boolean.FALSE);
        // CKA_VALUE can be read here because derive was asked for a non-sensitive key.
        byte[] value = (byte[])secret.getAttributeValue(CryptokiConstants.CKA_VALUE).getValue();
        // The object is destroyed once its value is held in Java memory, so this variant leaves no
        // derived object behind.
        secret.destroyObject();
        return value;
    }

    protected int engineGenerateSecret(byte[] sharedSecret, int offset)
        throws IllegalStateException, ShortBufferException
    {
        byte[] value = engineGenerateSecret();
        // The secret is derived before the buffer is measured. The space counted runs from offset
        // to the end of the array.
        if (sharedSecret.length - offset < value.length)
        {
            throw new ShortBufferException("Need " + value.length + " bytes.");
        }
        System.arraycopy(value, 0, sharedSecret, offset, value.length);
        return value.length;
    }

    protected SecretKey engineGenerateSecret(String algorithm)
        throws IllegalStateException
    {
        // The key type comes from the requested algorithm name. The secret is made sensitive, so
        // its value stays on the token and the returned key wraps the object.
        return new BasicSecretKey(algorithm,
            derive(BasicSecretKey.getKeyType(algorithm), Boolean.TRUE));
    }

    protected void engineInit(Key key, SecureRandom random)
        throws InvalidKeyException
    {
        // Only this provider's DHPrivKey is accepted, because derivation needs its token object
        // and not just the private value.
        if (!(key instanceof DHPrivKey))
        {
            throw new InvalidKeyException("Not a DH private key of this provider.");
        }
        privateKey = (DHPrivKey)key;
        // Clearing the public value means that after a re-init, a fresh doPhase is needed before
        // any secret can be made.
        publicValue = null;
    }

    protected void engineInit(Key key,
                              AlgorithmParameterSpec params,
                              SecureRandom random) throws InvalidKeyException,
        InvalidAlgorithmParameterException
    {
        // Any parameter spec is refused. The call then behaves exactly like the two-argument init.
        if (params != null)
        {
            throw new InvalidAlgorithmParameterException("Unsupported algorithm parameters.");
        }
        engineInit(key, random);
    }

    private CryptokiObject derive(int keyType, Boolean sensitive)
    {
        if (publicValue == null)
        {
            throw new IllegalStateException("Incorrect state.");
        }
        // A private key that is a token object gets a new session on the slot. A session object's
        // own session is reused.
        Session session = privateKey.isTokenObject
            ? slot.openSession()
            : privateKey.key.getSession();
        // The derived key is never a token object, and it is extractable and usable for
        // encryption, MAC and further derivation. Only CKA_SENSITIVE differs between the two
        // callers.
        Attribute[] template =
            {
                new Attribute(CryptokiConstants.CKA_CLASS, new Integer(CryptokiConstants.CKO_SECRET_KEY)),
                new Attribute(CryptokiConstants.CKA_KEY_TYPE, new Integer(keyType)),
                new Attribute(CryptokiConstants.CKA_TOKEN, Boolean.FALSE),
                new Attribute(CryptokiConstants.CKA_SENSITIVE, sensitive),
                new Attribute(CryptokiConstants.CKA_EXTRACTABLE, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_ENCRYPT, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_DECRYPT, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_SIGN, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_VERIFY, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_DERIVE, Boolean.TRUE)
            };
        // The mechanism carries the peer's public value as its parameter, and the token combines
        // it with the private key object.
        CryptokiObject res = session.deriveKey(
            new Mechanism(CryptokiConstants.CKM_DH_PKCS_DERIVE, new KeyDerivationParam(publicValue)),
            privateKey.key,
            template);
        // The value is cleared only after a successful derive, so one doPhase yields at most one
        // secret. If deriveKey throws, the value stays for a retry.
        publicValue = null;
        return res;
    }

    protected Slot slot;
    /**
     * Null until engineInit succeeds; doPhase refuses to run while it is null.
     */
    private DHPrivKey privateKey = null;
    /**
     * Set by doPhase and cleared by init and by each derive; derive refuses to run while it is
     * null.
     */
    private byte[] publicValue = null;
}
