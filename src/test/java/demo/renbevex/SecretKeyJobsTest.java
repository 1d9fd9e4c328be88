/*
 * Runs the secret key jobs of one shared RenbeVexCrypto on the SYVATIX provider: key generation,
 * block ciphers in ECB and CBC with and without padding, secret key factories, MACs, digests and
 * random bytes. Results are compared with BouncyCastle engines and the JDK's providers fed the
 * same key and data bytes. The crypto object holds the IV between calls, so each CBC job first
 * sets it with setIv. An empty IV before encrypting makes encrypt pick a block-length IV that
 * getIv returns and decrypt then uses.
 */
package demo.renbevex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.CAST5Engine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.syvatix.crypto.spec.AESKeySpec;
import au.com.syvatix.crypto.spec.CASTKeySpec;
import au.com.syvatix.crypto.spec.HmacKeySpec;

/**
 * The secret key jobs with SYVATIX through RenbeVexCrypto, checked against BouncyCastle and the
 * JDK on the same key bytes.
 */
class SecretKeyJobsTest
{
    /**
     * Passed directly to Cipher.getInstance, so BouncyCastle is never registered as a provider.
     */
    static final Provider BC = new BouncyCastleProvider();
    static RenbeVexCrypto crypto;
    /**
     * Exactly 24 bytes: a whole number of 8-byte blocks but not of 16-byte ones, so AES with
     * PKCS5Padding turns it into 32 bytes.
     */
    static final byte[] TEXT = "Twenty-four bytes of it.".getBytes();
    /**
     * Keys and IVs are cut from the front of K24 and K32 with Arrays.copyOf.
     */
    static final byte[] K24 = hex("0123456789abcdeffedcba9876543210f0e1d2c3b4a59687");
    /**
     * 32 bytes fit both block sizes, so K32 is also the plain text for NoPadding runs.
     */
    static final byte[] K32 = hex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");

    @BeforeAll
    static void selectSyvatix() throws Throwable
    {
        crypto = new RenbeVexCrypto(new RenbeVexProvider("SYVATIX"));
    }

    static byte[] hex(String s)
    {
        return RenbeVexUtil.hex2bytes(s);
    }

    /**
     * Only CAST128 goes by another name in BouncyCastle; every other name passes unchanged.
     */
    static String bcName(String algorithm)
    {
        return algorithm.equals("CAST128") ? "CAST5" : algorithm;
    }

    @Test
    void generatedKeysEncryptAndDecryptInEveryModeAndPadding() throws Exception
    {
        // Pairs of algorithm and key size in bits.
        String[][] sizes = { { "DES", "64" }, { "DESede", "128" }, { "DESede", "192" }, { "AES", "128" },
            { "AES", "192" }, { "AES", "256" }, { "CAST128", "128" }, { "IDEA", "128" } };
        for (String[] size : sizes)
        {
            SecretKey key = crypto.generateKey(size[0], Integer.parseInt(size[1]));
            // AES has 16-byte blocks; DES, DESede, CAST128 and IDEA have 8-byte blocks.
            int block = size[0].equals("AES") ? 16 : 8;
            for (String mode : new String[] { "ECB", "CBC" })
                for (String padding : new String[] { "NoPadding", "PKCS5Padding" })
                {
                    crypto.setIv(new byte[0]);
                    byte[] cipherText = crypto.encrypt(size[0], mode, padding, key, K32);
                    // NoPadding leaves the 32 bytes as they are; PKCS5Padding adds a whole block
                    // to input that already fills its blocks: 32 becomes 40 for 8-byte ciphers and
                    // 48 for AES.
                    assertEquals(padding.equals("NoPadding") ? 32 : 32 + block, cipherText.length);
                    if (mode.equals("CBC"))
                        assertEquals(block, crypto.getIv().length);
                    assertArrayEquals(K32, crypto.decrypt(size[0], mode, padding, key, cipherText),
                        Arrays.toString(size) + mode + padding);
                }
        }
        SecretKey aes = crypto.generateKey("AES", 128);
        crypto.setIv(new byte[0]);
        byte[] first = crypto.encrypt("AES", "CBC", "PKCS5Padding", aes, TEXT);
        byte[] firstIv = crypto.getIv();
        // Giving the earlier IV back must not make the next encryption reuse it: both the cipher
        // text and the IV afterwards have to differ.
        crypto.setIv(firstIv.clone()); // as the demo's IV field gives it back
        assertFalse(Arrays.equals(first, crypto.encrypt("AES", "CBC", "PKCS5Padding", aes, TEXT)));
        assertFalse(Arrays.equals(firstIv, crypto.getIv()));
        // 100 bits is no AES size, and a DES key is asked for as 64 bits with parity, so 56 is
        // refused.
        assertThrows(InvalidParameterException.class, () -> crypto.generateKey("AES", 100));
        assertThrows(InvalidParameterException.class, () -> crypto.generateKey("DES", 56));
    }

    @Test
    void enteredKeysGiveTheSameCipherTextAsBouncyCastle() throws Exception
    {
        // Pairs of algorithm and key length in bytes; DESede is tried with both two-key and
        // three-key lengths.
        String[][] keys = { { "DES", "8" }, { "DESede", "16" }, { "DESede", "24" }, { "AES", "32" },
            { "CAST128", "16" }, { "IDEA", "16" } };
        for (String[] k : keys)
        {
            SecretKey key = crypto.generateKey(k[0], Arrays.copyOf(K32, Integer.parseInt(k[1])));
            // The IV is the first block's worth of K24: 16 bytes for AES, 8 otherwise.
            byte[] iv = Arrays.copyOf(K24, k[0].equals("AES") ? 16 : 8);
            crypto.setIv(iv);
            Cipher bc = Cipher.getInstance(bcName(k[0]) + "/CBC/PKCS5Padding", BC);
            bc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getEncoded(), bcName(k[0])), new IvParameterSpec(iv));
            // Each algorithm is checked twice, once as CBC with PKCS5Padding and the IV given,
            // once as ECB without padding.
            assertArrayEquals(bc.doFinal(TEXT), crypto.encrypt(k[0], "CBC", "PKCS5Padding", key, TEXT), k[0]);
            bc = Cipher.getInstance(bcName(k[0]) + "/ECB/NoPadding", BC);
            bc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getEncoded(), bcName(k[0])));
            assertArrayEquals(bc.doFinal(K32), crypto.encrypt(k[0], "ECB", "NoPadding", key, K32), k[0]);
        }
    }

    @Test
    void cipherRefusesPartialBlocksWithoutPaddingAndKeysOfAnotherAlgorithm() throws Exception
    {
        SecretKey des = crypto.generateKey("DES", 64);
        // Seven bytes do not fill an 8-byte DES block, and NoPadding adds nothing.
        assertThrows(IllegalBlockSizeException.class,
            () -> crypto.encrypt("DES", "ECB", "NoPadding", des, "seven b".getBytes()));
        assertThrows(InvalidKeyException.class,
            () -> crypto.encrypt("AES", "ECB", "PKCS5Padding", des, TEXT));
        // The IV is reset first so that in CBC mode the DES key, not a leftover IV, is what gets
        // refused.
        crypto.setIv(new byte[0]);
        assertThrows(InvalidKeyException.class,
            () -> crypto.encrypt("AES", "CBC", "PKCS5Padding", des, TEXT));
    }

    @Test
    void secretKeyFactoriesTakeTheirSpecsAndRefuseWrongLengths() throws Exception
    {
        // Each row is the algorithm, a spec built on K24 or K32, and the key length in bytes the
        // factory's key is expected to have: 8 for DES, 24 for DESede, 16 for the others.
        Object[][] specs = { { "DES", new DESKeySpec(K24), 8 }, { "DESede", new DESedeKeySpec(K24), 24 },
            { "AES", new AESKeySpec(K32), 16 }, { "CAST128", new CASTKeySpec(K24, 16), 16 },
            { "IDEA", new SecretKeySpec(K24, 0, 16, "IDEA"), 16 } };
        for (Object[] s : specs)
        {
            String algorithm = (String) s[0];
            SecretKey key = SecretKeyFactory.getInstance(algorithm, "SYVATIX").generateSecret((KeySpec) s[1]);
            // A key from the same leading bytes through generateKey must give identical ECB
            // output, which shows the factory took exactly those bytes.
            SecretKey same = crypto.generateKey(algorithm, Arrays.copyOf(algorithm.equals("AES") ? K32 : K24, (Integer) s[2]));
            assertArrayEquals(crypto.encrypt(algorithm, "ECB", "NoPadding", same, K32),
                crypto.encrypt(algorithm, "ECB", "NoPadding", key, K32), algorithm);
            // A 3-byte key spec is too short for every algorithm here.
            assertThrows(InvalidKeySpecException.class, () -> SecretKeyFactory.getInstance(algorithm, "SYVATIX")
                .generateSecret(new SecretKeySpec(K24, 0, 3, algorithm)));
        }
        SecretKey hmacKey = SecretKeyFactory.getInstance("HMAC", "SYVATIX").generateSecret(new HmacKeySpec(K24));
        Mac jdk = Mac.getInstance("HmacSHA256");
        jdk.init(new SecretKeySpec(K24, "HmacSHA256"));
        // The HMAC factory key must act like the JDK HmacSHA256 keyed with all 24 bytes of K24.
        assertArrayEquals(jdk.doFinal(TEXT), crypto.mac("HmacSHA256", hmacKey, TEXT));
    }

    @Test
    void macsEqualTheirReferences() throws Exception
    {
        // Each row is the algorithm, the BouncyCastle engine to compare with, and the key length
        // in bytes.
        Object[][] macs = { { "DES", new DESEngine(), 8 }, { "DESede", new DESedeEngine(), 24 },
            { "AES", new AESEngine(), 16 }, { "CAST128", new CAST5Engine(), 16 }, { "IDEA", new IDEAEngine(), 16 } };
        for (Object[] m : macs)
        {
            org.bouncycastle.crypto.BlockCipher engine = (org.bouncycastle.crypto.BlockCipher) m[1];
            byte[] k = Arrays.copyOf(K24, (Integer) m[2]);
            // The MAC size is given in bits as block size times 4, that is half a block: 8-byte
            // blocks give 32 bits (4 bytes), AES gives 64 bits (8 bytes).
            assertArrayEquals(bcMac(new CBCBlockCipherMac(engine, engine.getBlockSize() * 4), k),
                crypto.mac((String) m[0], crypto.generateKey((String) m[0], k), TEXT), (String) m[0]);
        }
        byte[] k16 = Arrays.copyOf(K24, 16);
        // The X9.19 reference is ISO 9797 algorithm 3 over DES with a 16-byte key and a 32-bit
        // result.
        assertArrayEquals(bcMac(new ISO9797Alg3Mac(new DESEngine(), 32), k16),
            crypto.mac("DESedeX919", crypto.generateKey("DESedeX919", k16), TEXT));
        SecretKey hmacKey = crypto.generateKey("HMAC", 512);
        for (String name : new String[] { "HmacSHA1", "HmacSHA256", "HmacSHA384", "HmacSHA512" })
            assertEquals(Mac.getInstance(name).getMacLength(), crypto.mac(name, hmacKey, TEXT).length, name);
        SecretKey des = crypto.generateKey("DES", 64);
        assertThrows(InvalidKeyException.class, () -> crypto.mac("HmacSHA1", des, TEXT));
    }

    /**
     * Runs a BouncyCastle MAC over TEXT with the key and returns getMacSize bytes; each engine in
     * the table is used once, so none carries state into another call.
     */
    static byte[] bcMac(org.bouncycastle.crypto.Mac mac, byte[] key)
    {
        mac.init(new KeyParameter(key));
        mac.update(TEXT, 0, TEXT.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    @Test
    void digestsAreTheStandardOnesAndACloneGoesOnByItself() throws Exception
    {
        for (String name : new String[] { "SHA-1", "SHA-256", "SHA-384", "SHA-512" })
            assertArrayEquals(MessageDigest.getInstance(name, "SUN").digest(TEXT), crypto.messageDigest(name, TEXT), name);

        MessageDigest md = MessageDigest.getInstance("SHA-256", "SYVATIX");
        // The first 10 bytes go in before the clone, so both digests share that prefix.
        md.update(TEXT, 0, 10);
        MessageDigest copy = (MessageDigest) md.clone();
        // The original continues with the other 14 bytes (10 + 14 = 24) and must match the digest
        // of the whole TEXT.
        md.update(TEXT, 10, 14);
        // The copy continues with different bytes and must match the JDK digest of the same
        // 10-byte prefix plus those bytes, so neither digest sees the other's updates.
        copy.update("other".getBytes());
        MessageDigest jdk = MessageDigest.getInstance("SHA-256", "SUN");
        jdk.update(TEXT, 0, 10);
        jdk.update("other".getBytes());
        assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(TEXT), md.digest());
        assertArrayEquals(jdk.digest(), copy.digest());
    }

    @Test
    void randomBytesComeFromTheToken() throws Exception
    {
        byte[] a = crypto.getRandomBytes(20);
        assertEquals(20, a.length);
        // Two draws of 20 bytes must differ.
        assertFalse(Arrays.equals(a, crypto.getRandomBytes(20)));
    }
}
