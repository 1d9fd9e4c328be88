package au.com.syvatix.crypto.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.Mechanism;

/**
 * The base-class for stream-ciphers.
 * 
 * @version $Revision: 2916 $
 */
abstract class StreamCipher
    extends BasicCipher
{

    /**
     * Not read by the code here.
     */
    static final String fileVersion = "FileVersion: $Id: StreamCipher.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor for the stream ciphers.
     */
    protected StreamCipher(int slotId)
    {
        super(slotId);
    }

    /** @see javax.crypto.CipherSpi#engineGetBlockSize() */
    protected int engineGetBlockSize()
    {
        // Zero is the CipherSpi value for a cipher that is not a block cipher.
        return 0;
    }

    /** @see javax.crypto.CipherSpi#engineGetOutputSize(int) */
    protected int engineGetOutputSize(int inputLen)
    {
        // No blocking or padding, so output length equals input length: 13 bytes in gives 13 bytes
        // out.
        return inputLen;
    }

    /** @see javax.crypto.CipherSpi#engineGetIV() */
    protected byte[] engineGetIV()
    {
        // These ciphers take no IV, so there is none to report.
        return null;
    }

    /** @see javax.crypto.CipherSpi#engineGetParameters() */
    protected AlgorithmParameters engineGetParameters()
    {
        // There are no algorithm parameters to return, matching the absent IV.
        return null;
    }

    /**
     * Inherited from the CipherSpi API.
     * 
     * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key,
     *      java.security.AlgorithmParameters, java.security.SecureRandom)
     * @precondition key is instance of BasicSecretKey, SecretKeySpec
     */
    protected void engineInit(int opmode, Key key,
                              AlgorithmParameters params,
                              SecureRandom random) throws InvalidKeyException,
        InvalidAlgorithmParameterException
    {
        /*
         * Shutdown old session if needed.
         */
        if (this.sessionKey != key)
        {
            // A different key means the old session is dropped. It is closed only when this engine
            // opened it, because a borrowed session belongs to its key. The comparison is by
            // reference, so re-initialising with the same BasicSecretKey instance keeps the
            // session.
            if ((session != null) && ownsSession)
            {
                session.closeSession();
                session = null;
            }
        }
        // A borrowed session is forgotten, not closed, so it is fetched again from the new key
        // below.
        if (!ownsSession) session = null;
        // Stored before the key is resolved because rekey() reads it to pick encrypt or decrypt.
        opMode = opmode;
        if (key instanceof BasicSecretKey)
        {
            this.sessionKey = (BasicSecretKey)key;
        }
        else if (key instanceof SecretKeySpec)
        {
            final SecretKeySpec sks = (SecretKeySpec)key;
            // A raw key spec becomes a key object on this engine's slot, built from its algorithm
            // name and encoded bytes.
            this.sessionKey = new BasicSecretKey(this.slot, sks.getAlgorithm(),
                                                 sks.getEncoded());
        }
        else
        {
            throw new InvalidKeyException("Unsupported key type.");
        }

        /*
         * Ensure we have a session if the key is a token object.
         */
        if (this.sessionKey.isTokenObject)
        {
            // A token-object key reuses a session kept from re-initialising with the same key, and
            // opens one otherwise.
            if (session == null) session = slot.openSession();
        }
        else
        {
            // A session-object key is used in the session it belongs to.
            session = this.sessionKey.key.getSession();
        }
        // This flag decides whether the next init with another key closes the session. A key built
        // here from a SecretKeySpec counts as owned.
        ownsSession = this.sessionKey.isTokenObject || key instanceof SecretKeySpec;

        // This must come last: it needs opMode, the session and sessionKey all set.
        rekey();
    }

    /**
     * From the CipherSpi API.
     */
    protected void engineInit(int opmode, Key key, SecureRandom random)
        throws InvalidKeyException
    {
        /*
         * Shutdown old session if needed.
         */
        if (this.sessionKey != key)
        {
            // Same session and key steps as the AlgorithmParameters overload; see the notes there.
            if ((session != null) && ownsSession)
            {
                session.closeSession();
                session = null;
            }
        }
        if (!ownsSession) session = null;

        opMode = opmode;
        if (key instanceof BasicSecretKey)
        {
            this.sessionKey = (BasicSecretKey)key;
        }
        else if (key instanceof SecretKeySpec)
        {
            final SecretKeySpec sks = (SecretKeySpec)key;
            this.sessionKey = new BasicSecretKey(this.slot, sks.getAlgorithm(),
                                                 sks.getEncoded());
        }
        else
        {
            throw new InvalidKeyException("Unsupported key type.");
        }

        /*
         * Ensure we have a session if the key is a token object.
         */
        if (this.sessionKey.isTokenObject)
        {
            if (session == null) session = slot.openSession();
        }
        else
        {
            session = this.sessionKey.key.getSession();
        }
        ownsSession = this.sessionKey.isTokenObject || key instanceof SecretKeySpec;

        rekey();
    }

    /**
     * From the CipherSpi API.
     */
    protected void engineInit(int opmode, Key key,
                              AlgorithmParameterSpec params,
                              SecureRandom random) throws InvalidKeyException,
        InvalidAlgorithmParameterException
    {
        /*
         * Shutdown old session if needed.
         */
        if (this.sessionKey != key)
        {
            // Same steps as the other overloads. The params argument is not read, because these
            // ciphers take no parameters.
            if ((session != null) && ownsSession)
            {
                session.closeSession();
                session = null;
            }
        }
        if (!ownsSession) session = null;

        opMode = opmode;
        if (key instanceof BasicSecretKey)
        {
            this.sessionKey = (BasicSecretKey)key;
        }
        else if (key instanceof SecretKeySpec)
        {
            final SecretKeySpec sks = (SecretKeySpec)key;
            this.sessionKey = new BasicSecretKey(this.slot, sks.getAlgorithm(),
                                                 sks.getEncoded());
        }
        else
        {
            throw new InvalidKeyException("Unsupported key type.");
        }

        /*
         * Ensure we have a session if the key is a token object.
         */
        if (this.sessionKey.isTokenObject)
        {
            if (session == null) session = slot.openSession();
        }
        else
        {
            session = this.sessionKey.key.getSession();
        }
        ownsSession = this.sessionKey.isTokenObject || key instanceof SecretKeySpec;

        rekey();
    }

    /**
     * Set the mode; stream ciphers only accept "ECB".
     */
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException
    {
        // The match is exact and case-sensitive: "ecb" is rejected, and a null mode throws
        // NullPointerException.
        if (!mode.equals("ECB")) throw new NoSuchAlgorithmException("unsupported mode.");
    }

    /**
     * Set the padding; stream ciphers only accept "NoPadding".
     */
    protected void engineSetPadding(String padding) throws NoSuchPaddingException
    {
        // The match is exact and case-sensitive, as for the mode.
        if (!padding.equals("NoPadding"))
            throw new NoSuchPaddingException("unsupported padding - " + padding);

    }

    /**
     * Get the mechanism for requested operation from derived class.
     * 
     * @return the mechanism to use for the cihper operation.
     */
    protected abstract Mechanism engineGetMechanism();

    /**
     * (Re)key this cipher using the opMode.
     * 
     * @exception InvalidKeyException
     */
    protected void rekey() throws InvalidKeyException
    {
        // The derived class supplies the mechanism. Only ENCRYPT_MODE and DECRYPT_MODE are
        // handled; wrap, unwrap and any other mode throw IllegalStateException.
        try
        {
            if (opMode == Cipher.ENCRYPT_MODE)
            {
                session.encryptInit(
                                   engineGetMechanism(),
                                   sessionKey.key);
            }
            else if (opMode == Cipher.DECRYPT_MODE)
            {
                session.decryptInit(
                                   engineGetMechanism(),
                                   sessionKey.key);
            }
            else
            {
                throw new IllegalStateException("Unknown cipher mode");
            }
        }
        catch (CryptokiException e)
        {
            switch (e.getCryptokiError())
            {
            // Key errors from the token become the checked InvalidKeyException that JCE init
            // callers expect.
            case CryptokiConstants.CKR_KEY_HANDLE_INVALID:
            case CryptokiConstants.CKR_KEY_TYPE_INCONSISTENT:
                throw new InvalidKeyException(e.getMessage());
            default:
                // CryptokiException must be unchecked, since rekey() declares only
                // InvalidKeyException. Other token errors propagate unchanged.
                throw e;
            }
        }
    }

    /**
     * This is the key from the last init. It is compared by reference to decide whether the old
     * session can be kept.
     */
    private BasicSecretKey sessionKey;

    /**
     * True where this engine opened session: for a token-object key, or with a key it made from a
     * SecretKeySpec; a session-object key's own session is borrowed.
     */
    private boolean ownsSession;
}
