/*
 * Derives a new secret key on a Cryptoki slot by combining a base key with raw bytes through the
 * CKM_XOR_BASE_AND_KEY mechanism, and exposes this through the KeyAgreement engine interface.
 * Initialisation supplies one operand: a BasicSecretKey as the base key, or a SecretKeySpec's
 * bytes as the XOR data. engineDoPhase supplies the other. engineGenerateSecret(String) then has
 * the slot derive the key. Both operands live in instance fields that these methods share, so init
 * must come first, and generating needs both fields set.
 */
package au.com.syvatix.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.Mechanism;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;
import renbevex.cryptoki.param.KeyDerivationParam;

public class XorKeyDeriveBase
    extends KeyAgreementSpi
{

    static final String fileVersion = "FileVersion: $Id: XorKeyDeriveBase.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    protected XorKeyDeriveBase(int slotId)
    {
        // Every session and imported key that this engine creates is on this slot.
        slot = Cryptoki.getSlot(slotId);
    }

    /* (non-Javadoc)
     * @see javax.crypto.KeyAgreementSpi#engineDoPhase(java.security.Key, boolean)
     */
    protected Key engineDoPhase(Key key, boolean lastPhase)
        throws InvalidKeyException, IllegalStateException
    {
        // If neither operand is set, init was never called. Init always leaves exactly one operand
        // set.
        if (baseKey == null && xorData == null)
        {
            throw new IllegalStateException("Not initialised.");
        }
        if (key instanceof BasicSecretKey)
        {
            // A second BasicSecretKey is refused, because only one operand may be a slot key.
            if (baseKey == null)
            {
                baseKey = (BasicSecretKey)key;
            }
            else
            {
                throw new InvalidKeyException("Cannot XOR two ProtectToolkit J keys.");
            }
        }
        else if (key instanceof SecretKeySpec)
        {
            // The first SecretKeySpec seen supplies the XOR bytes. A later one is imported into
            // the slot as the base key, replacing any base key already held. For example, init
            // with spec A and then doPhase with spec B gives base key B and data A.
            if (xorData == null)
            {
                xorData = ((SecretKeySpec)key).getEncoded();
            }
            else
            {
                SecretKeySpec spec = (SecretKeySpec)key;
                baseKey = new BasicSecretKey(slot, spec.getAlgorithm(), spec.getEncoded());
            }
        }
        else
        {
            throw new InvalidKeyException("Unsupported keytype.");
        }
        // No phase returns a key. The result comes only from engineGenerateSecret(String).
        return null;
    }

    /* (non-Javadoc)
     * @see javax.crypto.KeyAgreementSpi#engineGenerateSecret()
     */
    protected byte[] engineGenerateSecret()
        throws IllegalStateException
    {
        // Raw secret bytes are never returned here. The algorithm-named variant is the only one
        // that produces a result.
        throw new IllegalStateException("Unsupported operation.");
    }

    /* (non-Javadoc)
     * @see javax.crypto.KeyAgreementSpi#engineGenerateSecret(java.lang.String)
     */
    protected SecretKey engineGenerateSecret(String algorithm)
        throws IllegalStateException
    {
        // Both operands are needed, so init and at least one doPhase must have run.
        if (baseKey == null || xorData == null)
        {
            throw new IllegalStateException("Incorrect state.");
        }
        int ktype = BasicSecretKey.getKeyType(algorithm);
        // A generic secret: algorithm not supported; DES3: take the key type from the base key
        if (ktype == CryptokiConstants.CKK_GENERIC_SECRET)
        {
            throw new IllegalStateException("The key algorithm " + algorithm + " is not supported.");
        }
        else if (ktype == CryptokiConstants.CKK_DES3)
        {
            // Reads CKA_KEY_TYPE from the base key's object, so the derived key takes the base
            // key's own type rather than CKK_DES3.
            ktype = baseKey.key.getAttributeValue(CryptokiConstants.CKA_KEY_TYPE).getValueAsInt();
        }
        // A new session on this engine's slot carries the derivation. CKA_TOKEN false below makes
        // the result a session object.
        Session session = slot.openSession();
        // The derived key is allowed to encrypt, decrypt, sign, verify and derive further keys.
        Attribute[] template =
            {
                new Attribute(CryptokiConstants.CKA_KEY_TYPE, new Integer(ktype)),
                new Attribute(CryptokiConstants.CKA_TOKEN, Boolean.FALSE),
                new Attribute(CryptokiConstants.CKA_ENCRYPT, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_DECRYPT, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_SIGN, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_VERIFY, Boolean.TRUE),
                new Attribute(CryptokiConstants.CKA_DERIVE, Boolean.TRUE)
            };
        // The slot combines xorData with the value of baseKey's Cryptoki object to form the new
        // key.
        CryptokiObject newKey = session.deriveKey(
            new Mechanism(CryptokiConstants.CKM_XOR_BASE_AND_KEY, new KeyDerivationParam(xorData)),
            baseKey.key,
            template);
        // Wraps the new Cryptoki object under the algorithm name the caller asked for.
        return new BasicSecretKey(algorithm, newKey);
    }

    /* (non-Javadoc)
     * @see javax.crypto.KeyAgreementSpi#engineGenerateSecret(byte[], int)
     */
    protected int engineGenerateSecret(byte[] sharedSecret, int offset)
        throws IllegalStateException
    {
        throw new RuntimeException("Unsupported operation.");
    }

    /* (non-Javadoc)
     * @see javax.crypto.KeyAgreementSpi#engineInit(java.security.Key, java.security.SecureRandom)
     */
    protected void engineInit(Key key, SecureRandom random)
        throws InvalidKeyException
    {
        try
        {
            // Delegates with null parameters, so the parameter check in the three-argument form
            // does not reject this path.
            engineInit(key, null, random);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see javax.crypto.KeyAgreementSpi#engineInit(java.security.Key, java.security.spec.AlgorithmParameterSpec, java.security.SecureRandom)
     */
    protected void engineInit(Key key,
                              AlgorithmParameterSpec params,
                              SecureRandom random) throws InvalidKeyException,
        InvalidAlgorithmParameterException
    {
        // No parameter spec is accepted, and any non-null one fails.
        if (params != null)
        {
            throw new InvalidAlgorithmParameterException("Unsupported alogrithm parameters.");
        }
        // Each init clears the other operand, so operands from an earlier agreement do not carry
        // into the next.
        if (key instanceof BasicSecretKey)
        {
            baseKey = (BasicSecretKey)key;
            xorData = null;
        }
        else if (key instanceof SecretKeySpec)
        {
            xorData = ((SecretKeySpec)key).getEncoded();
            baseKey = null;
        }
        else
        {
            throw new InvalidKeyException("Unsupported keytype.");
        }
    }

    /**
     * Resolved once from the slot number given to the constructor.
     */
    protected Slot slot;
    /**
     * The operand held as a slot key, set by init or by doPhase.
     */
    private BasicSecretKey baseKey = null;
    /**
     * Raw bytes combined into the base key, copied out of a SecretKeySpec.
     */
    private byte[] xorData = null;

}
