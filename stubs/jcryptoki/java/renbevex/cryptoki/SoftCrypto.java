/*
 * Stand-in for the token's JNI library (jcryptoki) and its token: the cryptography of the software
 * token, done with the JDK's providers and BouncyCastle. Not part of the product.
 */
package renbevex.cryptoki;

import static renbevex.cryptoki.Attribute.*;
import static renbevex.cryptoki.CryptokiException.*;
import static renbevex.cryptoki.CryptokiObject.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.interfaces.DHKey;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.CAST5Engine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The cryptography of the software token: operations, key generation, wrapping and derivation on
 * objects given as attribute maps. SoftToken keeps the objects and calls this.
 */
final class SoftCrypto
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision$";

    static final int ENCRYPT = 0, DECRYPT = 1, SIGN = 2, VERIFY = 3, DIGEST = 4;

    static final int CKM_RSA_PKCS_KEY_PAIR_GEN = 0x0;
    static final int CKM_RSA_PKCS = 0x1;
    static final int CKM_RSA_X_509 = 0x3;
    static final int CKM_SHA1_RSA_PKCS = 0x6;
    static final int CKM_RSA_X9_31_KEY_PAIR_GEN = 0xA;
    static final int CKM_DSA_KEY_PAIR_GEN = 0x10;
    static final int CKM_DSA = 0x11;
    static final int CKM_DH_PKCS_KEY_PAIR_GEN = 0x20;
    static final int CKM_DH_PKCS_DERIVE = 0x21;
    static final int CKM_SHA256_RSA_PKCS = 0x40;
    static final int CKM_SHA384_RSA_PKCS = 0x41;
    static final int CKM_SHA512_RSA_PKCS = 0x42;
    static final int CKM_RC4 = 0x111;
    static final int CKM_DES_KEY_GEN = 0x120;
    static final int CKM_DES_ECB = 0x121;
    static final int CKM_DES_CBC = 0x122;
    static final int CKM_DES_MAC = 0x123;
    static final int CKM_DES_CBC_PAD = 0x125;
    static final int CKM_DES2_KEY_GEN = 0x130;
    static final int CKM_DES3_KEY_GEN = 0x131;
    static final int CKM_DES3_ECB = 0x132;
    static final int CKM_DES3_CBC = 0x133;
    static final int CKM_DES3_MAC = 0x134;
    static final int CKM_DES3_CBC_PAD = 0x136;
    static final int CKM_SHA_1 = 0x220;
    static final int CKM_SHA_1_HMAC = 0x221;
    static final int CKM_SHA256 = 0x250;
    static final int CKM_SHA256_HMAC = 0x251;
    static final int CKM_SHA384 = 0x260;
    static final int CKM_SHA384_HMAC = 0x261;
    static final int CKM_SHA512 = 0x270;
    static final int CKM_SHA512_HMAC = 0x271;
    static final int CKM_CAST5_KEY_GEN = 0x320;
    static final int CKM_CAST5_ECB = 0x321;
    static final int CKM_CAST5_CBC = 0x322;
    static final int CKM_CAST5_MAC = 0x323;
    static final int CKM_CAST5_CBC_PAD = 0x325;
    static final int CKM_IDEA_KEY_GEN = 0x340;
    static final int CKM_IDEA_ECB = 0x341;
    static final int CKM_IDEA_CBC = 0x342;
    static final int CKM_IDEA_MAC = 0x343;
    static final int CKM_IDEA_CBC_PAD = 0x345;
    static final int CKM_GENERIC_SECRET_KEY_GEN = 0x350;
    static final int CKM_XOR_BASE_AND_KEY = 0x364;
    static final int CKM_AES_KEY_GEN = 0x1080;
    static final int CKM_AES_ECB = 0x1081;
    static final int CKM_AES_CBC = 0x1082;
    static final int CKM_AES_MAC = 0x1083;
    static final int CKM_AES_CBC_PAD = 0x1085;
    /**
     * Vendor mechanisms (VENDOR_DEFINED 0x80000000 | n). VENDOR_DEFINED | an ECB value is that ECB
     * with PKCS#5 padding.
     */
    static final int CKM_VENDOR_DEFINED = 0x80000000;
    static final int CKM_DSA_SHA1 = 0x80000013;       // DSA over SHA-1, DER signature
    static final int CKM_DES3_X919_MAC = 0x80000150;  // ANSI X9.19 retail MAC, 4 bytes
    static final int CKM_ENCODE_X_509 = 0x80000954;   // X.509 SubjectPublicKeyInfo of a public key

    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A block cipher: its ECB mechanism (CBC is +1, MAC +2, CBC_PAD +4), its JCE name and provider
     * (null: the JDK's), its BouncyCastle engine for the MAC and the key types it takes.
     */
    private static final class Block
    {
        final int ecb;
        final String name;
        final Provider provider;
        final Supplier<BlockCipher> engine;
        final int[] keyTypes;

        Block(int ecb, String name, Provider provider, Supplier<BlockCipher> engine, int... keyTypes)
        {
            this.ecb = ecb;
            this.name = name;
            this.provider = provider;
            this.engine = engine;
            this.keyTypes = keyTypes;
        }
    }

    private static final Block[] BLOCKS = {
        new Block(CKM_DES_ECB, "DES", null, DESEngine::new, CKK_DES),
        new Block(CKM_DES3_ECB, "DESede", null, DESedeEngine::new, CKK_DES2, CKK_DES3),
        new Block(CKM_CAST5_ECB, "CAST5", BC, CAST5Engine::new, CKK_CAST128),
        new Block(CKM_IDEA_ECB, "IDEA", BC, IDEAEngine::new, CKK_IDEA),
        new Block(CKM_AES_ECB, "AES", null, AESEngine::newInstance, CKK_AES) };

    private SoftCrypto()
    {
    }

    /** One running operation of a session. */
    interface Op
    {
        /** Encrypt/decrypt: the output of this part (may be empty). Sign/verify/digest: takes the input, returns an empty array. */
        byte[] update(byte[] in, int off, int len);

        /** Encrypt/decrypt: the last output. Sign: the signature. Digest: the digest. */
        byte[] doFinal();

        /** Verify: returns normally for a good signature, else CKR_SIGNATURE_INVALID (CKR_SIGNATURE_LEN_RANGE for a wrong length). */
        void verify(byte[] signature);

        /** Digest only: the operation state as bytes (other ops: CKR_STATE_UNSAVEABLE). */
        byte[] getState();
    }

    /** The result of a sign or digest from all the input. */
    private interface Calc
    {
        byte[] run(byte[] data) throws GeneralSecurityException;
    }

    /** Whether a signature fits all the input. */
    private interface Check
    {
        boolean run(byte[] data, byte[] signature) throws GeneralSecurityException;
    }

    /** Encrypt or decrypt through a JCE cipher. */
    private static final class Crypt implements Op
    {
        private final Cipher cipher;
        private final boolean encrypt;

        Crypt(Cipher cipher, boolean encrypt)
        {
            this.cipher = cipher;
            this.encrypt = encrypt;
        }

        public byte[] update(byte[] in, int off, int len)
        {
            byte[] out = cipher.update(in, off, len);
            return out == null ? new byte[0] : out;
        }

        public byte[] doFinal()
        {
            try
            {
                return cipher.doFinal();
            }
            catch (IllegalBlockSizeException e)
            {
                throw new CryptokiException(encrypt ? CKR_DATA_LEN_RANGE : CKR_ENCRYPTED_DATA_LEN_RANGE);
            }
            catch (BadPaddingException e)
            {
                throw new CryptokiException(CKR_ENCRYPTED_DATA_INVALID);
            }
        }

        public void verify(byte[] signature)
        {
            throw new CryptokiException(CKR_OPERATION_NOT_INITIALIZED);
        }

        public byte[] getState()
        {
            throw new CryptokiException(CKR_STATE_UNSAVEABLE);
        }
    }

    /**
     * Sign, verify and digest: keeps the input and computes from all of it at the end. A digest's
     * state is its mechanism (4 bytes) followed by the input so far.
     */
    private static final class Collect implements Op
    {
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();
        private final int digest;
        private final Calc calc;
        private final Check check;

        /**
         * @param digest the digest mechanism, 0 for sign and verify
         * @param check null: verify compares the signature with calc's result (MACs)
         */
        Collect(int digest, Calc calc, Check check)
        {
            this.digest = digest;
            this.calc = calc;
            this.check = check;
        }

        public byte[] update(byte[] in, int off, int len)
        {
            data.write(in, off, len);
            return new byte[0];
        }

        public byte[] doFinal()
        {
            try
            {
                return calc.run(data.toByteArray());
            }
            catch (GeneralSecurityException e)
            {
                throw new CryptokiException(CKR_FUNCTION_FAILED);
            }
        }

        public void verify(byte[] signature)
        {
            boolean good;
            if (check == null)
            {
                byte[] mac = doFinal();
                if (mac.length != signature.length)
                    throw new CryptokiException(CKR_SIGNATURE_LEN_RANGE);
                good = MessageDigest.isEqual(mac, signature);
            }
            else
            {
                try
                {
                    good = check.run(data.toByteArray(), signature);
                }
                catch (GeneralSecurityException e)
                {
                    good = false;
                }
            }
            if (!good)
                throw new CryptokiException(CKR_SIGNATURE_INVALID);
        }

        public byte[] getState()
        {
            if (digest == 0)
                throw new CryptokiException(CKR_STATE_UNSAVEABLE);
            return ByteBuffer.allocate(Integer.BYTES + data.size()).putInt(digest).put(data.toByteArray()).array();
        }
    }

    // ---------------------------------------------------------------- operations

    /** Starts an operation; key is null for DIGEST. Wrong key type: CKR_KEY_TYPE_INCONSISTENT; unknown mechanism: CKR_MECHANISM_INVALID; missing or bad IV: CKR_MECHANISM_PARAM_INVALID. */
    static Op init(int kind, Mechanism mechanism, Map<Integer,Object> key)
    {
        try
        {
            if (kind == DIGEST)
                return digest(mechanism.mechanism, CKR_MECHANISM_INVALID);
            if (kind == ENCRYPT || kind == DECRYPT)
            {
                Cipher cipher = cipher(mechanism, key, kind == ENCRYPT ? Cipher.ENCRYPT_MODE
                        : Cipher.DECRYPT_MODE, CKR_KEY_TYPE_INCONSISTENT);
                if (cipher == null)
                    throw new CryptokiException(CKR_MECHANISM_INVALID);
                return new Crypt(cipher, kind == ENCRYPT);
            }
            return sign(kind == SIGN, mechanism.mechanism, key);
        }
        catch (InvalidKeyException e)
        {
            throw new CryptokiException(CKR_KEY_SIZE_RANGE);
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptokiException(CKR_FUNCTION_FAILED);
        }
    }

    /** A digest Op from a state that getState gave (CKR_SAVED_STATE_INVALID if it is not one). */
    static Op restoreState(byte[] state)
    {
        if (state == null || state.length < Integer.BYTES)
            throw new CryptokiException(CKR_SAVED_STATE_INVALID);
        Collect op = digest(ByteBuffer.wrap(state).getInt(), CKR_SAVED_STATE_INVALID);
        op.data.write(state, Integer.BYTES, state.length - Integer.BYTES);
        return op;
    }

    /** The JDK's name of a digest mechanism, null if it is not one. */
    private static String digestName(int mech)
    {
        switch (mech)
        {
        case CKM_SHA_1:
            return "SHA-1";
        case CKM_SHA256:
            return "SHA-256";
        case CKM_SHA384:
            return "SHA-384";
        case CKM_SHA512:
            return "SHA-512";
        default:
            return null;
        }
    }

    /** A digest Op; rv if mech is not a digest. */
    private static Collect digest(int mech, int rv)
    {
        String name = digestName(mech);
        if (name == null)
            throw new CryptokiException(rv);
        return new Collect(mech, data -> MessageDigest.getInstance(name).digest(data), null);
    }

    /**
     * The JCE cipher of a symmetric encryption mechanism (block cipher ECB, CBC, CBC_PAD, vendor
     * padded ECB; RC4), started in mode with key; null if the mechanism is not one. A key that does
     * not fit the mechanism is badKey.
     */
    private static Cipher cipher(Mechanism mechanism, Map<Integer,Object> key, int mode, int badKey)
        throws GeneralSecurityException
    {
        int mech = mechanism.mechanism;
        if (mech == CKM_RC4)
        {
            need(key, CKO_SECRET_KEY, badKey, CKK_RC4);
            Cipher cipher = Cipher.getInstance("ARCFOUR", BC);
            cipher.init(mode, new SecretKeySpec(value(key), "ARCFOUR"));
            return cipher;
        }
        Block block = block(mech);
        int off = block == null ? -1 : (mech & ~CKM_VENDOR_DEFINED) - block.ecb;
        if (off != 0 && off != 1 && off != 4)
            return null;
        need(key, CKO_SECRET_KEY, badKey, block.keyTypes);
        String transformation = block.name + (off == 0 ? "/ECB/" : "/CBC/")
                + (off == 4 || mech < 0 ? "PKCS5Padding" : "NoPadding");
        Cipher cipher = block.provider == null ? Cipher.getInstance(transformation)
                : Cipher.getInstance(transformation, block.provider);
        byte[] k = value(key);
        if (k.length == 16 && block.name.equals("DESede"))
        {
            // a DES2 key K1K2 is the triple DES key K1K2K1
            k = Arrays.copyOf(k, 24);
            System.arraycopy(k, 0, k, 16, 8);
        }
        if (off == 0)
        {
            cipher.init(mode, new SecretKeySpec(k, block.name));
            return cipher;
        }
        byte[] iv = param(mechanism, "iv");
        if (iv == null || iv.length != cipher.getBlockSize())
            throw new CryptokiException(CKR_MECHANISM_PARAM_INVALID);
        cipher.init(mode, new SecretKeySpec(k, block.name), new IvParameterSpec(iv));
        return cipher;
    }

    /** The block cipher of a mechanism (ECB to CBC_PAD, or VENDOR_DEFINED | ECB), null if none. */
    private static Block block(int mech)
    {
        for (Block block : BLOCKS)
        {
            int off = (mech & ~CKM_VENDOR_DEFINED) - block.ecb;
            if (off == 0 || mech > 0 && off > 0 && off <= 4)
                return block;
        }
        return null;
    }

    /** A sign (or verify) Op: HMACs, block cipher MACs, X9.19 MAC, RSA and DSA signatures. */
    private static Op sign(boolean sign, int mech, Map<Integer,Object> key) throws GeneralSecurityException
    {
        String hash = digestName(mech - 1);
        if (hash != null)
        {
            // the HMACs follow their digests: CKM_SHA_1_HMAC = CKM_SHA_1 + 1 ...
            need(key, CKO_SECRET_KEY, CKR_KEY_TYPE_INCONSISTENT, CKK_GENERIC_SECRET);
            String name = "Hmac" + hash.replace("-", "");
            javax.crypto.Mac hmac = javax.crypto.Mac.getInstance(name);
            hmac.init(new SecretKeySpec(value(key), name));
            return new Collect(0, hmac::doFinal, null);
        }
        if (mech == CKM_DES3_X919_MAC)
            return mac(new ISO9797Alg3Mac(new DESEngine(), 32), key, CKK_DES2, CKK_DES3);
        Block block = block(mech);
        if (block != null && mech - block.ecb == 2)
        {
            // CBC-MAC with a zero IV over the zero-padded data; the result is half a block
            BlockCipher engine = block.engine.get();
            return mac(new CBCBlockCipherMac(engine, engine.getBlockSize() * 4), key, block.keyTypes);
        }
        return asymmetric(sign, mech, key);
    }

    /** A MAC Op of a BouncyCastle MAC keyed with the value of a secret key of one of keyTypes. */
    private static Op mac(org.bouncycastle.crypto.Mac mac, Map<Integer,Object> key, int... keyTypes)
    {
        need(key, CKO_SECRET_KEY, CKR_KEY_TYPE_INCONSISTENT, keyTypes);
        try
        {
            mac.init(new KeyParameter(value(key)));
        }
        catch (IllegalArgumentException e)
        {
            throw new CryptokiException(CKR_KEY_SIZE_RANGE);
        }
        return new Collect(0, data ->
        {
            mac.update(data, 0, data.length);
            byte[] out = new byte[mac.getMacSize()];
            mac.doFinal(out, 0);
            return out;
        }, null);
    }

    /** RSA and DSA signatures: sign with a private key, verify with a public one. */
    private static Op asymmetric(boolean sign, int mech, Map<Integer,Object> key)
        throws GeneralSecurityException
    {
        String algorithm;
        switch (mech)
        {
        case CKM_RSA_X_509:
            algorithm = null;
            break;
        case CKM_RSA_PKCS:
            algorithm = "NONEwithRSA";                  // PKCS#1 v1.5 type 1 of the raw data
            break;
        case CKM_SHA1_RSA_PKCS:
            algorithm = "SHA1withRSA";
            break;
        case CKM_SHA256_RSA_PKCS:
            algorithm = "SHA256withRSA";
            break;
        case CKM_SHA384_RSA_PKCS:
            algorithm = "SHA384withRSA";
            break;
        case CKM_SHA512_RSA_PKCS:
            algorithm = "SHA512withRSA";
            break;
        case CKM_DSA:
            algorithm = "NONEwithDSAinP1363Format";     // r || s of a 20-byte input
            break;
        case CKM_DSA_SHA1:
            algorithm = "SHA1withDSA";                  // DER signature
            break;
        default:
            throw new CryptokiException(CKR_MECHANISM_INVALID);
        }
        boolean dsa = mech == CKM_DSA || mech == CKM_DSA_SHA1;
        need(key, sign ? CKO_PRIVATE_KEY : CKO_PUBLIC_KEY, CKR_KEY_TYPE_INCONSISTENT, dsa ? CKK_DSA : CKK_RSA);
        int k = length(big(key, dsa ? CKA_SUBPRIME : CKA_MODULUS));
        if (algorithm == null)
        {
            // raw RSA: m^d mod n as k bytes; verify compares s^e mod n with the data as numbers
            BigInteger n = big(key, CKA_MODULUS);
            BigInteger exponent = big(key, sign ? CKA_PRIVATE_EXPONENT : CKA_PUBLIC_EXPONENT);
            return new Collect(0, data ->
            {
                BigInteger m = new BigInteger(1, data);
                if (m.compareTo(n) >= 0)
                    throw new CryptokiException(CKR_DATA_LEN_RANGE);
                return fixed(m.modPow(exponent, n), k);
            }, (data, s) ->
            {
                if (s.length != k)
                    throw new CryptokiException(CKR_SIGNATURE_LEN_RANGE);
                return new BigInteger(1, s).modPow(exponent, n).equals(new BigInteger(1, data));
            });
        }
        Signature signature = Signature.getInstance(algorithm);
        if (sign)
            signature.initSign(privateKey(key));
        else
            signature.initVerify(publicKey(key));
        int sigLen = mech == CKM_DSA ? 2 * k : dsa ? -1 : k;
        return new Collect(0, data ->
        {
            if (mech == CKM_RSA_PKCS ? data.length > k - 11 : mech == CKM_DSA && data.length != 20)
                throw new CryptokiException(CKR_DATA_LEN_RANGE);
            signature.update(data);
            return signature.sign();
        }, (data, s) ->
        {
            if (sigLen >= 0 && s.length != sigLen)
                throw new CryptokiException(CKR_SIGNATURE_LEN_RANGE);
            signature.update(data);
            return signature.verify(s);
        });
    }

    // ---------------------------------------------------------------- key generation

    /** The new secret key's whole attribute map: the template's attributes plus CKA_CLASS, CKA_KEY_TYPE, CKA_VALUE, CKA_VALUE_LEN, CKA_LOCAL true, CKA_KEY_GEN_MECHANISM. */
    static Map<Integer,Object> generateKey(Mechanism mechanism, Map<Integer,Object> template)
    {
        Map<Integer,Object> res = copy(template);
        int mech = mechanism.mechanism, type, len = 0;
        switch (mech)
        {
        case CKM_DES_KEY_GEN:
            type = CKK_DES;
            len = 8;
            break;
        case CKM_DES2_KEY_GEN:
            type = CKK_DES2;
            len = 16;
            break;
        case CKM_DES3_KEY_GEN:
            type = CKK_DES3;
            len = 24;
            break;
        case CKM_IDEA_KEY_GEN:
            type = CKK_IDEA;
            len = 16;
            break;
        case CKM_CAST5_KEY_GEN:
            type = CKK_CAST128;
            break;
        case CKM_AES_KEY_GEN:
            type = CKK_AES;
            break;
        case CKM_GENERIC_SECRET_KEY_GEN:
            type = CKK_GENERIC_SECRET;
            break;
        default:
            throw new CryptokiException(CKR_MECHANISM_INVALID);
        }
        if (len == 0)
        {
            if (!res.containsKey(CKA_VALUE_LEN))
                throw new CryptokiException(CKR_TEMPLATE_INCOMPLETE);
            len = intOf(res, CKA_VALUE_LEN, 0);
            if (type == CKK_CAST128 ? len < 5 || len > 16
                    : type == CKK_AES ? len != 16 && len != 24 && len != 32 : len <= 0)
                throw new CryptokiException(CKR_KEY_SIZE_RANGE);
        }
        byte[] value = new byte[len];
        RANDOM.nextBytes(value);
        if (type == CKK_DES || type == CKK_DES2 || type == CKK_DES3)
        {
            // odd parity in each byte
            for (int i = 0; i < len; i++)
                value[i] = (byte) ((value[i] & 0xFE) | (Integer.bitCount(value[i] & 0xFE) + 1) % 2);
        }
        res.put(CKA_LOCAL, Boolean.TRUE);
        res.put(CKA_KEY_GEN_MECHANISM, mech);
        return secretKey(res, type, value);
    }

    /** [public, private]: each the template's attributes plus class, key type, the numbers, CKA_LOCAL, CKA_KEY_GEN_MECHANISM. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static Map<Integer,Object>[] generateKeyPair(Mechanism mechanism, Map<Integer,Object> publicTemplate,
            Map<Integer,Object> privateTemplate)
    {
        Map<Integer,Object> pub = copy(publicTemplate), priv = copy(privateTemplate);
        int mech = mechanism.mechanism, type;
        if (mech == CKM_RSA_PKCS_KEY_PAIR_GEN || mech == CKM_RSA_X9_31_KEY_PAIR_GEN)
        {
            if (!pub.containsKey(CKA_MODULUS_BITS))
                throw new CryptokiException(CKR_TEMPLATE_INCOMPLETE);
            int bits = intOf(pub, CKA_MODULUS_BITS, 0);
            if (mech == CKM_RSA_X9_31_KEY_PAIR_GEN && (bits < 1024 || bits % 256 != 0))
                throw new CryptokiException(CKR_KEY_SIZE_RANGE);
            BigInteger e = pub.containsKey(CKA_PUBLIC_EXPONENT) ? big(pub, CKA_PUBLIC_EXPONENT)
                    : RSAKeyGenParameterSpec.F4;
            KeyPair pair;
            try
            {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(new RSAKeyGenParameterSpec(bits, e), RANDOM);
                pair = generator.generateKeyPair();
            }
            catch (GeneralSecurityException x)
            {
                throw new CryptokiException(CKR_KEY_SIZE_RANGE);
            }
            numbers(pair.getPublic(), pub);
            numbers(pair.getPrivate(), priv);
            pub.put(CKA_MODULUS_BITS, bits);
            type = CKK_RSA;
        }
        else if (mech == CKM_DSA_KEY_PAIR_GEN || mech == CKM_DH_PKCS_KEY_PAIR_GEN)
        {
            boolean dsa = mech == CKM_DSA_KEY_PAIR_GEN;
            BigInteger p = big(pub, CKA_PRIME), q = big(pub, CKA_SUBPRIME), g = big(pub, CKA_BASE);
            if (p == null || g == null || dsa && q == null)
                throw new CryptokiException(CKR_TEMPLATE_INCOMPLETE);
            // x random in [1, q-1] (DSA) or [1, p-2] (DH), y = g^x mod p
            BigInteger bound = dsa ? q : p.subtract(BigInteger.ONE), x;
            do
                x = new BigInteger(bound.bitLength(), RANDOM);
            while (x.signum() == 0 || x.compareTo(bound) >= 0);
            for (Map<Integer,Object> m : Arrays.asList(pub, priv))
            {
                m.put(CKA_PRIME, p);
                if (dsa)
                    m.put(CKA_SUBPRIME, q);
                m.put(CKA_BASE, g);
            }
            pub.put(CKA_VALUE, unsigned(g.modPow(x, p)));
            priv.put(CKA_VALUE, unsigned(x));
            type = dsa ? CKK_DSA : CKK_DH;
        }
        else
            throw new CryptokiException(CKR_MECHANISM_INVALID);
        pub.put(CKA_CLASS, CKO_PUBLIC_KEY);
        priv.put(CKA_CLASS, CKO_PRIVATE_KEY);
        for (Map<Integer,Object> m : Arrays.asList(pub, priv))
        {
            m.put(CKA_KEY_TYPE, type);
            m.put(CKA_LOCAL, Boolean.TRUE);
            m.put(CKA_KEY_GEN_MECHANISM, mech);
        }
        return new Map[] { pub, priv };
    }

    // ---------------------------------------------------------------- wrapping

    /** wrappingKey is null for the vendor X.509 mechanism. */
    static byte[] wrapKey(Mechanism mechanism, Map<Integer,Object> wrappingKey, Map<Integer,Object> key)
    {
        int mech = mechanism.mechanism;
        try
        {
            if (mech == CKM_ENCODE_X_509)
            {
                need(key, CKO_PUBLIC_KEY, CKR_KEY_NOT_WRAPPABLE);
                return publicKey(key).getEncoded();
            }
            if (!Boolean.TRUE.equals(key.get(CKA_EXTRACTABLE)))
                throw new CryptokiException(CKR_KEY_UNEXTRACTABLE);
            int cls = intOf(key, CKA_CLASS, -1);
            if (cls != CKO_SECRET_KEY && cls != CKO_PRIVATE_KEY)
                throw new CryptokiException(CKR_KEY_NOT_WRAPPABLE);
            // a secret key's value, a private key's PKCS#8 encoding
            byte[] data = cls == CKO_SECRET_KEY ? value(key) : privateKey(key).getEncoded();
            if (mech == CKM_RSA_PKCS || mech == CKM_RSA_X_509)
            {
                need(wrappingKey, CKO_PUBLIC_KEY, CKR_WRAPPING_KEY_TYPE_INCONSISTENT, CKK_RSA);
                return rsa(mech, Cipher.ENCRYPT_MODE, publicKey(wrappingKey)).doFinal(data);
            }
            Cipher cipher = cipher(mechanism, wrappingKey, Cipher.ENCRYPT_MODE, CKR_WRAPPING_KEY_TYPE_INCONSISTENT);
            if (cipher == null)
                throw new CryptokiException(CKR_MECHANISM_INVALID);
            int b = cipher.getBlockSize();
            if (b > 0 && cipher.getAlgorithm().endsWith("NoPadding"))
                data = Arrays.copyOf(data, (data.length + b - 1) / b * b);  // zero padding
            return cipher.doFinal(data);
        }
        catch (IllegalBlockSizeException | BadPaddingException e)
        {
            throw new CryptokiException(CKR_KEY_SIZE_RANGE);                // too long for RSA
        }
        catch (InvalidKeyException e)
        {
            throw new CryptokiException(CKR_WRAPPING_KEY_SIZE_RANGE);
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptokiException(CKR_FUNCTION_FAILED);
        }
    }

    /** The new key's attribute map: template's attributes plus class, key type and values. */
    static Map<Integer,Object> unwrapKey(Mechanism mechanism, Map<Integer,Object> unwrappingKey, byte[] wrapped,
            Map<Integer,Object> template)
    {
        Map<Integer,Object> res = copy(template);
        int mech = mechanism.mechanism;
        boolean raw = mech == CKM_RSA_X_509;
        try
        {
            if (mech == CKM_ENCODE_X_509)
            {
                int type = keyType(SubjectPublicKeyInfo.getInstance(wrapped).getAlgorithm());
                numbers(KeyFactory.getInstance(algorithm(type)).generatePublic(new X509EncodedKeySpec(wrapped)), res);
                res.put(CKA_CLASS, CKO_PUBLIC_KEY);
                res.put(CKA_KEY_TYPE, type);
                return res;
            }
            byte[] data;
            if (mech == CKM_RSA_PKCS || raw)
            {
                need(unwrappingKey, CKO_PRIVATE_KEY, CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT, CKK_RSA);
                data = rsa(mech, Cipher.DECRYPT_MODE, privateKey(unwrappingKey)).doFinal(wrapped);
                if (raw)
                    data = unsigned(new BigInteger(1, data));               // drop the leading zeros
            }
            else
            {
                Cipher cipher = cipher(mechanism, unwrappingKey, Cipher.DECRYPT_MODE,
                        CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT);
                if (cipher == null)
                    throw new CryptokiException(CKR_MECHANISM_INVALID);
                data = cipher.doFinal(wrapped);
            }
            int cls = intOf(res, CKA_CLASS, CKO_SECRET_KEY);
            if (cls == CKO_PRIVATE_KEY)
            {
                // PKCS#8: the first DER object; zero padding after its length is not read
                ASN1Primitive der = new ASN1InputStream(data).readObject();
                if (der == null)
                    throw new CryptokiException(CKR_WRAPPED_KEY_INVALID);
                int type = keyType(PrivateKeyInfo.getInstance(der).getPrivateKeyAlgorithm());
                if (intOf(res, CKA_KEY_TYPE, type) != type)
                    throw new CryptokiException(CKR_WRAPPED_KEY_INVALID);
                numbers(KeyFactory.getInstance(algorithm(type)).generatePrivate(
                        new PKCS8EncodedKeySpec(der.getEncoded())), res);
                res.put(CKA_CLASS, cls);
                res.put(CKA_KEY_TYPE, type);
                return res;
            }
            if (cls != CKO_SECRET_KEY)
                throw new CryptokiException(CKR_TEMPLATE_INCONSISTENT);
            int type = intOf(res, CKA_KEY_TYPE, CKK_GENERIC_SECRET);
            int len = intOf(res, CKA_VALUE_LEN, unwrapLength(type, data.length, raw));
            if (raw ? data.length > len : len > data.length)
                throw new CryptokiException(CKR_WRAPPED_KEY_INVALID);
            if (type == CKK_DES3 && len == 16)
                type = CKK_DES2;
            return secretKey(res, type, raw ? fixed(new BigInteger(1, data), len) : Arrays.copyOf(data, len));
        }
        catch (IllegalBlockSizeException e)
        {
            throw new CryptokiException(CKR_WRAPPED_KEY_LEN_RANGE);
        }
        catch (InvalidKeyException e)
        {
            throw new CryptokiException(CKR_KEY_SIZE_RANGE);
        }
        catch (GeneralSecurityException | IOException | IllegalArgumentException e)
        {
            throw new CryptokiException(CKR_WRAPPED_KEY_INVALID);
        }
    }

    /** A JCE RSA cipher for RSA_PKCS (PKCS#1 v1.5 type 2) or RSA_X_509 (raw, k bytes out). */
    private static Cipher rsa(int mech, int mode, Key key) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(mech == CKM_RSA_PKCS ? "RSA/ECB/PKCS1Padding" : "RSA/ECB/NoPadding");
        cipher.init(mode, key);
        return cipher;
    }

    /**
     * The length of an unwrapped secret key of a type from n bytes of data; raw: n is the length
     * of a number without its leading zeros, the key takes the smallest valid size that holds it.
     */
    private static int unwrapLength(int type, int n, boolean raw)
    {
        switch (type)
        {
        case CKK_DES:
            return 8;
        case CKK_DES2:
        case CKK_IDEA:
            return 16;
        case CKK_DES3:
            return (raw ? n > 16 : n >= 24) ? 24 : 16;
        case CKK_AES:
            return !raw ? n : n <= 16 ? 16 : n <= 24 ? 24 : 32;
        case CKK_CAST128:
            return raw ? Math.max(n, 5) : n;
        default:
            return n;
        }
    }

    /** The key type of an RSA, DSA or DH algorithm identifier; else CKR_WRAPPED_KEY_INVALID. */
    private static int keyType(AlgorithmIdentifier algorithm)
    {
        switch (algorithm.getAlgorithm().getId())
        {
        case "1.2.840.113549.1.1.1":    // rsaEncryption
            return CKK_RSA;
        case "1.2.840.10040.4.1":       // id-dsa
            return CKK_DSA;
        case "1.2.840.113549.1.3.1":    // dhKeyAgreement (PKCS#3)
            return CKK_DH;
        default:
            throw new CryptokiException(CKR_WRAPPED_KEY_INVALID);
        }
    }

    // ---------------------------------------------------------------- derivation

    /** DH_PKCS_DERIVE and XOR_BASE_AND_KEY, with KeyDerivationParam.data. */
    static Map<Integer,Object> deriveKey(Mechanism mechanism, Map<Integer,Object> baseKey, Map<Integer,Object> template)
    {
        Map<Integer,Object> res = copy(template);
        int mech = mechanism.mechanism;
        if (mech != CKM_DH_PKCS_DERIVE && mech != CKM_XOR_BASE_AND_KEY)
            throw new CryptokiException(CKR_MECHANISM_INVALID);
        boolean dh = mech == CKM_DH_PKCS_DERIVE;
        need(baseKey, dh ? CKO_PRIVATE_KEY : CKO_SECRET_KEY, CKR_KEY_TYPE_INCONSISTENT,
                dh ? new int[] { CKK_DH } : new int[0]);
        if (intOf(res, CKA_CLASS, CKO_SECRET_KEY) != CKO_SECRET_KEY)
            throw new CryptokiException(CKR_TEMPLATE_INCONSISTENT);
        byte[] data = param(mechanism, "data"), secret;
        if (data == null)
            throw new CryptokiException(CKR_MECHANISM_PARAM_INVALID);
        int type;
        if (dh)
        {
            // y^x mod p, left-padded to the prime's length
            BigInteger p = big(baseKey, CKA_PRIME);
            secret = fixed(new BigInteger(1, data).modPow(big(baseKey, CKA_VALUE), p), length(p));
            type = intOf(res, CKA_KEY_TYPE, CKK_GENERIC_SECRET);
        }
        else
        {
            byte[] base = value(baseKey);
            secret = new byte[Math.min(base.length, data.length)];
            for (int i = 0; i < secret.length; i++)
                secret[i] = (byte) (base[i] ^ data[i]);
            type = intOf(res, CKA_KEY_TYPE, intOf(baseKey, CKA_KEY_TYPE, CKK_GENERIC_SECRET));
        }
        int len = intOf(res, CKA_VALUE_LEN, dh ? deriveLength(type, secret.length) : secret.length);
        if (len <= 0 || len > secret.length)
            throw new CryptokiException(CKR_KEY_SIZE_RANGE);
        return secretKey(res, type, Arrays.copyOf(secret, len));
    }

    /** The length of a key of a type taken from an n-byte DH secret. */
    private static int deriveLength(int type, int n)
    {
        switch (type)
        {
        case CKK_DES:
            return 8;
        case CKK_DES3:
            return 24;
        case CKK_DES2:
        case CKK_IDEA:
        case CKK_CAST128:
        case CKK_AES:
        case CKK_RC2:
        case CKK_RC4:
        case CKK_RC5:
            return 16;
        default:
            return n;
        }
    }

    /** The mechanisms SoftCrypto does (for Slot.getMechanismList). */
    static int[] getMechanismList()
    {
        return new int[] { CKM_RSA_PKCS_KEY_PAIR_GEN, CKM_RSA_PKCS, CKM_RSA_X_509, CKM_SHA1_RSA_PKCS,
            CKM_RSA_X9_31_KEY_PAIR_GEN, CKM_DSA_KEY_PAIR_GEN, CKM_DSA, CKM_DH_PKCS_KEY_PAIR_GEN,
            CKM_DH_PKCS_DERIVE, CKM_SHA256_RSA_PKCS, CKM_SHA384_RSA_PKCS, CKM_SHA512_RSA_PKCS, CKM_RC4,
            CKM_DES_KEY_GEN, CKM_DES_ECB, CKM_DES_CBC, CKM_DES_MAC, CKM_DES_CBC_PAD, CKM_DES2_KEY_GEN,
            CKM_DES3_KEY_GEN, CKM_DES3_ECB, CKM_DES3_CBC, CKM_DES3_MAC, CKM_DES3_CBC_PAD, CKM_SHA_1,
            CKM_SHA_1_HMAC, CKM_SHA256, CKM_SHA256_HMAC, CKM_SHA384, CKM_SHA384_HMAC, CKM_SHA512,
            CKM_SHA512_HMAC, CKM_CAST5_KEY_GEN, CKM_CAST5_ECB, CKM_CAST5_CBC, CKM_CAST5_MAC,
            CKM_CAST5_CBC_PAD, CKM_IDEA_KEY_GEN, CKM_IDEA_ECB, CKM_IDEA_CBC, CKM_IDEA_MAC,
            CKM_IDEA_CBC_PAD, CKM_GENERIC_SECRET_KEY_GEN, CKM_XOR_BASE_AND_KEY, CKM_AES_KEY_GEN,
            CKM_AES_ECB, CKM_AES_CBC, CKM_AES_MAC, CKM_AES_CBC_PAD, CKM_VENDOR_DEFINED | CKM_DES_ECB,
            CKM_VENDOR_DEFINED | CKM_DES3_ECB, CKM_VENDOR_DEFINED | CKM_CAST5_ECB,
            CKM_VENDOR_DEFINED | CKM_IDEA_ECB, CKM_VENDOR_DEFINED | CKM_AES_ECB, CKM_DSA_SHA1,
            CKM_DES3_X919_MAC, CKM_ENCODE_X_509 };
    }

    // ---------------------------------------------------------------- keys and values

    /** The JCA name of an RSA, DSA or DH key type. */
    private static String algorithm(int type)
    {
        return type == CKK_RSA ? "RSA" : type == CKK_DSA ? "DSA" : "DH";
    }

    /** The JDK public key of an RSA, DSA or DH key object (other types: CKR_KEY_NOT_WRAPPABLE). */
    private static PublicKey publicKey(Map<Integer,Object> k) throws GeneralSecurityException
    {
        int type = intOf(k, CKA_KEY_TYPE, -1);
        KeySpec spec;
        if (type == CKK_RSA)
            spec = new RSAPublicKeySpec(big(k, CKA_MODULUS), big(k, CKA_PUBLIC_EXPONENT));
        else if (type == CKK_DSA)
            spec = new DSAPublicKeySpec(big(k, CKA_VALUE), big(k, CKA_PRIME), big(k, CKA_SUBPRIME), big(k, CKA_BASE));
        else if (type == CKK_DH)
            spec = new DHPublicKeySpec(big(k, CKA_VALUE), big(k, CKA_PRIME), big(k, CKA_BASE));
        else
            throw new CryptokiException(CKR_KEY_NOT_WRAPPABLE);
        return KeyFactory.getInstance(algorithm(type)).generatePublic(spec);
    }

    /** The JDK private key of an RSA (CRT or not), DSA or DH key object (other types: CKR_KEY_NOT_WRAPPABLE). */
    private static PrivateKey privateKey(Map<Integer,Object> k) throws GeneralSecurityException
    {
        int type = intOf(k, CKA_KEY_TYPE, -1);
        KeySpec spec;
        if (type == CKK_RSA && k.get(CKA_PRIME_1) == null)
            spec = new RSAPrivateKeySpec(big(k, CKA_MODULUS), big(k, CKA_PRIVATE_EXPONENT));
        else if (type == CKK_RSA)
            spec = new RSAPrivateCrtKeySpec(big(k, CKA_MODULUS), big(k, CKA_PUBLIC_EXPONENT),
                    big(k, CKA_PRIVATE_EXPONENT), big(k, CKA_PRIME_1), big(k, CKA_PRIME_2),
                    big(k, CKA_EXPONENT_1), big(k, CKA_EXPONENT_2), big(k, CKA_COEFFICIENT));
        else if (type == CKK_DSA)
            spec = new DSAPrivateKeySpec(big(k, CKA_VALUE), big(k, CKA_PRIME), big(k, CKA_SUBPRIME), big(k, CKA_BASE));
        else if (type == CKK_DH)
            spec = new DHPrivateKeySpec(big(k, CKA_VALUE), big(k, CKA_PRIME), big(k, CKA_BASE));
        else
            throw new CryptokiException(CKR_KEY_NOT_WRAPPABLE);
        return KeyFactory.getInstance(algorithm(type)).generatePrivate(spec);
    }

    /** Puts the numbers of a JDK RSA, DSA or DH key into an attribute map (y and x in CKA_VALUE). */
    private static void numbers(Key key, Map<Integer,Object> m)
    {
        if (key instanceof RSAKey r)
            m.put(CKA_MODULUS, r.getModulus());
        if (key instanceof RSAPublicKey r)
            m.put(CKA_PUBLIC_EXPONENT, r.getPublicExponent());
        if (key instanceof RSAPrivateKey r)
            m.put(CKA_PRIVATE_EXPONENT, r.getPrivateExponent());
        if (key instanceof RSAPrivateCrtKey r)
        {
            m.put(CKA_PUBLIC_EXPONENT, r.getPublicExponent());
            m.put(CKA_PRIME_1, r.getPrimeP());
            m.put(CKA_PRIME_2, r.getPrimeQ());
            m.put(CKA_EXPONENT_1, r.getPrimeExponentP());
            m.put(CKA_EXPONENT_2, r.getPrimeExponentQ());
            m.put(CKA_COEFFICIENT, r.getCrtCoefficient());
        }
        if (key instanceof DSAKey d)
        {
            m.put(CKA_PRIME, d.getParams().getP());
            m.put(CKA_SUBPRIME, d.getParams().getQ());
            m.put(CKA_BASE, d.getParams().getG());
        }
        if (key instanceof DHKey d)
        {
            m.put(CKA_PRIME, d.getParams().getP());
            m.put(CKA_BASE, d.getParams().getG());
        }
        if (key instanceof DSAPublicKey d)
            m.put(CKA_VALUE, unsigned(d.getY()));
        if (key instanceof DSAPrivateKey d)
            m.put(CKA_VALUE, unsigned(d.getX()));
        if (key instanceof DHPublicKey d)
            m.put(CKA_VALUE, unsigned(d.getY()));
        if (key instanceof DHPrivateKey d)
            m.put(CKA_VALUE, unsigned(d.getX()));
    }

    /** res with the class, key type, value and value length of a secret key. */
    private static Map<Integer,Object> secretKey(Map<Integer,Object> res, int type, byte[] value)
    {
        res.put(CKA_CLASS, CKO_SECRET_KEY);
        res.put(CKA_KEY_TYPE, type);
        res.put(CKA_VALUE, value);
        res.put(CKA_VALUE_LEN, value.length);
        return res;
    }

    /** Throws rv unless key is of class cls and, if types are given, of one of those key types. */
    private static void need(Map<Integer,Object> key, int cls, int rv, int... types)
    {
        int type = intOf(key, CKA_KEY_TYPE, -1);
        if (intOf(key, CKA_CLASS, -1) != cls || types.length > 0 && IntStream.of(types).noneMatch(t -> t == type))
            throw new CryptokiException(rv);
    }

    /** A byte[] field of the mechanism's parameter (IVParam.iv, KeyDerivationParam.data), null if there is no parameter. */
    private static byte[] param(Mechanism mechanism, String field)
    {
        if (mechanism.param == null)
            return null;
        try
        {
            Field f = mechanism.param.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (byte[]) f.get(mechanism.param);
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new CryptokiException(CKR_MECHANISM_PARAM_INVALID);
        }
    }

    private static Map<Integer,Object> copy(Map<Integer,Object> template)
    {
        return template == null ? new HashMap<>() : new HashMap<>(template);
    }

    private static int intOf(Map<Integer,Object> m, int type, int absent)
    {
        Object v = m == null ? null : m.get(type);
        return v == null ? absent : (Integer) v;
    }

    private static byte[] value(Map<Integer,Object> key)
    {
        return (byte[]) key.get(CKA_VALUE);
    }

    /** A big number attribute given as BigInteger or unsigned bytes; null if absent. */
    private static BigInteger big(Map<Integer,Object> m, int type)
    {
        Object v = m.get(type);
        return v instanceof byte[] b ? new BigInteger(1, b) : (BigInteger) v;
    }

    /** The length of a positive number in bytes. */
    private static int length(BigInteger v)
    {
        return (v.bitLength() + 7) / 8;
    }

    /** A positive number as unsigned big-endian bytes. */
    private static byte[] unsigned(BigInteger v)
    {
        byte[] b = v.toByteArray();
        return b[0] == 0 && b.length > 1 ? Arrays.copyOfRange(b, 1, b.length) : b;
    }

    /** A positive number as unsigned big-endian bytes, left-padded with zeros to len. */
    private static byte[] fixed(BigInteger v, int len)
    {
        byte[] b = unsigned(v), res = new byte[len];
        System.arraycopy(b, 0, res, len - b.length, b.length);
        return res;
    }
}
