/*
 * Tests the SYVATIX key store as the demo uses it, where each log-in is a new RenbeVexKeyManager
 * loaded with no file. It checks that keys stored on the token return on the next log-in, that a
 * logged-out manager sees only the public key and cannot store, and that a wrong PIN is refused.
 * It also lets engines change keys freely, and moves secret and private keys out and back in by
 * wrapping under each cipher and padding tried.
 */
package demo.renbevex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Key;
import java.security.KeyPair;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renbevex.cryptoki.CryptokiException;

/**
 * The SYVATIX key store through RenbeVexKeyManager as the demo joins it: log in and out, keys
 * kept on the token, export and import.
 */
class KeyStoreJobsTest
{
    /**
     * The PIN comes from the jcryptoki.pin system property; logIn with an empty string gives a
     * manager with no user logged in, as the tests below assert.
     */
    static final String PIN = System.getProperty("jcryptoki.pin");
    /**
     * Exactly 16 bytes, two 8-byte blocks, so DES and DESede in ECB with NoPadding take it as is.
     */
    static final byte[] BLOCKS = "sixteen bytes!!!".getBytes();
    static RenbeVexProvider provider;
    static RenbeVexCrypto crypto;

    @BeforeAll
    static void selectSyvatix() throws Throwable
    {
        provider = new RenbeVexProvider("SYVATIX");
        crypto = new RenbeVexCrypto(provider);
    }

    /** The demo's Log In: a new key manager with the password, loaded without a file. */
    static RenbeVexKeyManager logIn(String password) throws Exception
    {
        RenbeVexKeyManager keys = new RenbeVexKeyManager(provider, password);
        keys.loadKeyStore(null);
        return keys;
    }

    static byte[] encrypt(String algorithm, Key key) throws Exception
    {
        return crypto.encrypt(algorithm, "ECB", "NoPadding", (SecretKey) key, BLOCKS);
    }

    @Test
    void keysStayOnTheTokenAcrossLogOutAndLogIn() throws Exception
    {
        RenbeVexKeyManager keys = logIn(PIN);
        SecretKey des = crypto.generateKey("DES", 64);
        keys.setSecretKey("des", des);
        KeyPair rsa = crypto.generateKeyPair("RSA", 1024);
        keys.setKeyPair("rsa", rsa);
        // Signed before logging out so the signature can be checked later with the public key
        // fetched after the next log-in.
        byte[] signature = crypto.sign("SHA1withRSA", rsa.getPrivate(), BLOCKS);
        keys.logOut();

        RenbeVexKeyManager loggedOut = logIn("");
        // Without a user log-in only the public half is listed; the DES key and the private key
        // are not.
        assertArrayEquals(new String[] { "rsa_pub" }, loggedOut.getAliases());
        CryptokiException refused = assertThrows(CryptokiException.class,
            () -> loggedOut.setKeyPair("more", crypto.generateKeyPair("DSA", 512)));
        // Storing needs a user log-in, so the token refuses with CKR_USER_NOT_LOGGED_IN.
        assertEquals(CryptokiException.CKR_USER_NOT_LOGGED_IN, refused.getCryptokiError());

        RenbeVexKeyManager again = logIn(PIN);
        assertEquals(Arrays.asList("des", "rsa", "rsa_pri", "rsa_pub"), Arrays.asList(again.getAliases()));
        // Equal ciphertexts prove the reloaded alias refers to the same DES key.
        assertArrayEquals(encrypt("DES", des), encrypt("DES", again.getKey("des")));
        assertTrue(crypto.verify("SHA1withRSA", again.getPublicKey("rsa_pub"), BLOCKS,
            crypto.sign("SHA1withRSA", again.getPrivateKey("rsa_pri"), BLOCKS)));
        assertTrue(crypto.verify("SHA1withRSA", again.getPublicKey("rsa_pub"), BLOCKS, signature));

        again.deleteAlias("des");
        // A fresh log-in shows the deletion reached the token and not only this manager.
        assertFalse(logIn(PIN).isAlias("des"));
    }

    @Test
    void enginesMovingOnFromATokenKeyLeaveTheSessionOfAnEarlierKeyOpen() throws Exception
    {
        // Token keys are stored with one manager, then read through a fresh one, so the engines
        // below get keys loaded from the token.
        RenbeVexKeyManager keys = logIn(PIN);
        keys.setSecretKey("token", crypto.generateKey("DES", 64));
        keys.setPrivateKey("tokenpri", crypto.generateKeyPair("RSA", 1024).getPrivate());
        RenbeVexKeyManager again = logIn(PIN);
        SecretKey des = crypto.generateKey("DES", 64);
        KeyPair rsa = crypto.generateKeyPair("RSA", 1024);

        // Each engine is initialised three times, with a session key, then a token key, then a new
        // key; the first keys are still used afterwards.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "SYVATIX");
        cipher.init(Cipher.ENCRYPT_MODE, des);
        cipher.init(Cipher.ENCRYPT_MODE, again.getKey("token"));
        cipher.init(Cipher.ENCRYPT_MODE, crypto.generateKey("DES", 64));
        Mac mac = Mac.getInstance("DES", "SYVATIX");
        mac.init(des);
        mac.init(again.getKey("token"));
        mac.init(crypto.generateKey("DES", 64));
        Signature signature = Signature.getInstance("SHA1withRSA", "SYVATIX");
        signature.initSign(rsa.getPrivate());
        signature.initSign(again.getPrivateKey("tokenpri"));
        signature.initSign(crypto.generateKeyPair("RSA", 1024).getPrivate());

        assertEquals(BLOCKS.length, encrypt("DES", des).length);
        // A DES MAC from this provider is 4 bytes long.
        assertEquals(4, crypto.mac("DES", des, BLOCKS).length);
        assertTrue(crypto.verify("SHA1withRSA", rsa.getPublic(), BLOCKS, crypto.sign("SHA1withRSA", rsa.getPrivate(), BLOCKS)));
        // Deletes both token aliases so they do not remain on the token for later tests.
        again.deleteAlias("token");
        again.deleteAlias("tokenpri");
    }

    @Test
    void aWrongPinIsRefusedAndLeavesTheUserLoggedOut() throws Exception
    {
        // Appending 0 makes a wrong PIN; both the error code and the message ending in its name
        // are checked.
        CryptokiException wrong = assertThrows(CryptokiException.class, () -> logIn(PIN + "0"));
        assertEquals(CryptokiException.CKR_PIN_INCORRECT, wrong.getCryptokiError());
        assertTrue(wrong.getMessage().endsWith("CKR_PIN_INCORRECT"));
        RenbeVexKeyManager keys = logIn("");
        // After the refused log-in no user is logged in, so storing a key must fail.
        assertThrows(CryptokiException.class, () -> keys.setSecretKey("k", crypto.generateKey("AES", 128)));
    }

    @Test
    void secretKeysExportAndImportUnderEveryTransformation() throws Exception
    {
        RenbeVexKeyManager keys = logIn(PIN);
        SecretKey des = crypto.generateKey("DES", 64);
        SecretKey tdes = crypto.generateKey("DESede", 128);
        KeyPair dh1 = crypto.generateKeyPair("DH", crypto.getDefaultSpec("DH"));
        KeyPair dh2 = crypto.generateKeyPair("DH", crypto.getDefaultSpec("DH"));
        Object[][] wrappers = { { "DES", des }, { "DESede", crypto.generateKey("DESede", 192) },
            { "IDEA", crypto.generateKey("IDEA", 128) }, { "CAST128", crypto.generateKey("CAST128", 128) } };
        // Four wrapping ciphers with two paddings give eight transformations; each wraps the
        // DESede key, unwraps it as DESede and compares ciphertexts.
        for (Object[] w : wrappers)
            for (String padding : new String[] { "NoPadding", "PKCS5Padding" })
            {
                String trafo = w[0] + "/ECB/" + padding;
                byte[] wrapped = keys.wrapKey((Key) w[1], trafo, tdes);
                Key imported = keys.unwrapKey((Key) w[1], trafo, wrapped, "DESede");
                assertArrayEquals(encrypt("DESede", tdes), encrypt("DESede", imported), trafo);
            }
        // The RC4 key comes from a DH agreement, and as a stream cipher its transformation names
        // no mode or padding.
        SecretKey rc4 = crypto.keyAgree("DH", "RC4", dh2.getPublic(), dh1.getPrivate());
        Key fromRc4 = keys.unwrapKey(rc4, "RC4", keys.wrapKey(rc4, "RC4", des), "DES");
        assertArrayEquals(encrypt("DES", des), encrypt("DES", fromRc4));

        KeyPair rsa = crypto.generateKeyPair("RSA", 1024);
        for (String trafo : new String[] { "RSA/ECB/NoPadding", "RSA/ECB/PKCS1Padding" })
        {
            // The public half wraps and the private half unwraps.
            Key imported = keys.unwrapKey(rsa.getPrivate(), trafo, keys.wrapKey(rsa.getPublic(), trafo, des), "DES");
            assertArrayEquals(encrypt("DES", des), encrypt("DES", imported), trafo);
        }

        // A private key is wrapped too, and the unwrapped copy must sign what the original public
        // key verifies.
        byte[] wrappedPrivate = keys.wrapKey(tdes, "DESede/ECB/PKCS5Padding", rsa.getPrivate());
        Key privateKey = keys.unwrapKey(tdes, "DESede/ECB/PKCS5Padding", wrappedPrivate, "RSA");
        assertTrue(crypto.verify("SHA256withRSA", rsa.getPublic(), BLOCKS,
            crypto.sign("SHA256withRSA", (java.security.PrivateKey) privateKey, BLOCKS)));
    }

    @Test
    void aWrappingKeyThatDoesNotFitIsRefusedByTheToken() throws Exception
    {
        RenbeVexKeyManager keys = logIn(PIN);
        SecretKey aes = crypto.generateKey("AES", 128);
        CryptokiException refused = assertThrows(CryptokiException.class,
            () -> keys.wrapKey(aes, "DES/ECB/NoPadding", crypto.generateKey("DES", 64)));
        // The token rejects an AES key under a DES transformation with
        // CKR_WRAPPING_KEY_TYPE_INCONSISTENT.
        assertEquals(CryptokiException.CKR_WRAPPING_KEY_TYPE_INCONSISTENT, refused.getCryptokiError());
    }
}
