/*
 * Tests key pair work on the SYVATIX provider through RenbeVexCrypto and RenbeVexKeyManager and
 * checks the results with the JDK's own providers. One log-in before all tests fills the static
 * crypto and keys objects that every test shares, and pairs are stored under fixed aliases. Token
 * RSA signatures are verified by the JDK, DSA pairs come from sizes and from a stored key's
 * parameters, and two DH pairs reach one secret. Key factories rebuild keys from numbers, X.509
 * encodings and ASCII text, and XOR derivation is checked against a DES key built by hand.
 */
package demo.renbevex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.syvatix.crypto.spec.AsciiEncodedKeySpec;

/**
 * The key pair jobs with SYVATIX through RenbeVexCrypto and RenbeVexKeyManager, checked against
 * the JDK's providers.
 */
class KeyPairJobsTest
{
    static RenbeVexCrypto crypto;
    static RenbeVexKeyManager keys;
    static final byte[] TEXT = "A message to sign.".getBytes();

    @BeforeAll
    static void logIn() throws Throwable
    {
        RenbeVexProvider provider = new RenbeVexProvider("SYVATIX");
        crypto = new RenbeVexCrypto(provider);
        // The PIN is read from the jcryptoki.pin system property and is null when that property is
        // not set.
        keys = new RenbeVexKeyManager(provider, System.getProperty("jcryptoki.pin"));
        // A null file name loads the key store without a file, as the demo's log-in does.
        keys.loadKeyStore(null);
    }

    static PublicKey jdkPublic(PublicKey key) throws Exception
    {
        // The JDK's KeyFactory calls Diffie-Hellman DiffieHellman, so a key reporting DH is mapped
        // and any other name passes through; rebuilding from the X.509 encoding makes the check
        // depend only on the encoded bytes.
        return KeyFactory.getInstance(key.getAlgorithm().equals("DH") ? "DiffieHellman" : key.getAlgorithm())
            .generatePublic(new X509EncodedKeySpec(key.getEncoded()));
    }

    static boolean jdkVerifies(String algorithm, PublicKey key, byte[] signature) throws Exception
    {
        Signature jdk = Signature.getInstance(algorithm);
        jdk.initVerify(jdkPublic(key));
        jdk.update(TEXT);
        return jdk.verify(signature);
    }

    @Test
    void rsaPairsSignWithEveryRsaSignatureAndTheJdkVerifies() throws Exception
    {
        KeyPair pair = crypto.generateKeyPair("RSA", 1024);
        keys.setKeyPair("rsa", pair);
        assertEquals(1024, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
        // setKeyPair stores the halves under rsa_pri and rsa_pub, and the private half's alias
        // information must end with the hardware protected key text.
        assertTrue(keys.getAliasInfo("rsa_pri").endsWith("hardware protected key"));
        for (String name : new String[] { "SHA1withRSA", "SHA256withRSA", "SHA384withRSA", "SHA512withRSA", "PKCS#1RSA" })
        {
            byte[] signature = crypto.sign(name, pair.getPrivate(), TEXT);
            assertTrue(crypto.verify(name, pair.getPublic(), TEXT, signature), name);
            assertFalse(crypto.verify(name, pair.getPublic(), "changed".getBytes(), signature), name);
            // The JDK has no PKCS#1RSA name; PKCS#1 padding over the data with no digest is what
            // the JDK calls NONEwithRSA.
            assertTrue(jdkVerifies(name.equals("PKCS#1RSA") ? "NONEwithRSA" : name, pair.getPublic(), signature), name);
        }
        Signature signer = Signature.getInstance("SHA1withRSA", "SYVATIX");
        Signature verifier = Signature.getInstance("SHA1withRSA", "SYVATIX");
        signer.initSign(pair.getPrivate());
        verifier.initVerify(pair.getPublic());
        for (int i = 0; i < 2; i++) // one init serves every signature after it
        {
            signer.update(TEXT);
            byte[] signature = signer.sign();
            verifier.update(TEXT);
            assertTrue(verifier.verify(signature));
            verifier.update(TEXT);
            // A zero-filled signature of the right length must be rejected, and the second pass
            // shows the verifier still works after a rejection.
            assertFalse(verifier.verify(new byte[signature.length]));
        }
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        byte[] raw = crypto.sign("X.509RSA", pair.getPrivate(), TEXT);
        // X.509RSA is raw RSA: raising the signature to the public exponent mod n must give back
        // the message as a number. TEXT is 18 bytes, far below the 128-byte modulus, so it returns
        // unchanged.
        assertEquals(new BigInteger(1, TEXT), new BigInteger(1, raw).modPow(pub.getPublicExponent(), pub.getModulus()));
        assertTrue(crypto.verify("X.509RSA", pub, TEXT, raw));
        // PKCS#1 padding takes at least 11 bytes, so a 1024-bit (128-byte) modulus holds at most
        // 117 bytes of data; 129 bytes must make signing throw.
        assertThrows(SignatureException.class, () -> crypto.sign("PKCS#1RSA", pair.getPrivate(), new byte[129]));

        // 1152 bits is a multiple of 64 but not a power of two, so sizes between the common ones
        // are checked too.
        assertEquals(1152, ((RSAPublicKey) crypto.generateKeyPair("RSA", 1152).getPublic()).getModulus().bitLength());
        assertEquals(2048, ((RSAPublicKey) crypto.generateKeyPair("RSA", 2048).getPublic()).getModulus().bitLength());
    }

    @Test
    void dsaPairsFromSizesAndFromAnotherKeysParameters() throws Exception
    {
        KeyPair pair = crypto.generateKeyPair("DSA", 1024);
        keys.setKeyPair("dsa", pair);
        // Reads the DSA parameters of the stored dsa key, so the second pair shares its p, q and
        // g, as the equal p checked below shows.
        AlgorithmParameterSpec params = keys.getSpecFrom("dsa");
        KeyPair second = crypto.generateKeyPair("DSA", params);
        assertEquals(1024, ((DSAPublicKey) crypto.generateKeyPair("DSA", crypto.getDefaultSpec("DSA")).getPublic())
            .getParams().getP().bitLength());
        assertEquals(((DSAParameterSpec) params).getP(), ((DSAPublicKey) second.getPublic()).getParams().getP());
        assertEquals(512, ((DSAPublicKey) crypto.generateKeyPair("DSA", 512).getPublic()).getParams().getP().bitLength());
        // Only 512 and 1024 have default parameters, so 768 must be refused with this exact
        // message.
        InvalidParameterException refused = assertThrows(InvalidParameterException.class,
            () -> crypto.generateKeyPair("DSA", 768));
        assertEquals("Key size must be 512 or 1024 for default parameters.", refused.getMessage());

        for (int i = 0; i < 8; i++) // DER lengths vary with the top bits of r and s
        {
            byte[] signature = crypto.sign("DSA", second.getPrivate(), TEXT);
            // The JDK verifies with SHA1withDSA, so crypto's plain DSA name must hash with SHA-1
            // and encode r and s in the same DER form.
            assertTrue(jdkVerifies("SHA1withDSA", second.getPublic(), signature));
            assertTrue(crypto.verify("DSA", second.getPublic(), TEXT, signature));
        }
        // TEXT is 18 bytes, so copyOf appends two zero bytes to make the 20-byte input DSARaw
        // takes.
        byte[] hash = Arrays.copyOf(TEXT, 20);
        byte[] rs = crypto.sign("DSARaw", second.getPrivate(), hash);
        // The raw signature holds r and s at 20 bytes each, a fixed length unlike the DER form
        // above.
        assertEquals(40, rs.length);
        assertTrue(crypto.verify("DSARaw", second.getPublic(), hash, rs));
        assertFalse(crypto.verify("DSARaw", second.getPublic(), new byte[20], rs));
    }

    @Test
    void dhPairsAgreeOnTheSameSecretAndKey() throws Exception
    {
        KeyPair alice = crypto.generateKeyPair("DH", crypto.getDefaultSpec("DH"));
        keys.setKeyPair("alice", alice);
        // Bob's pair uses the parameters read from alice's stored key, since both sides need the
        // same p and g to agree.
        KeyPair bob = crypto.generateKeyPair("DH", keys.getSpecFrom("alice"));
        byte[] secret = crypto.keyAgree("DH", bob.getPublic(), alice.getPrivate());
        assertEquals(256, secret.length); // the default modulus has 2048 bits
        assertArrayEquals(secret, crypto.keyAgree("DH", alice.getPublic(), bob.getPrivate()));

        SecretKey a = crypto.keyAgree("DH", "DES", bob.getPublic(), alice.getPrivate());
        SecretKey b = crypto.keyAgree("DH", "DES", alice.getPublic(), bob.getPrivate());
        keys.setSecretKey("shared", a);
        // Equal ciphertexts of one zero block show both sides derived the same DES key without
        // reading either key's bytes.
        assertArrayEquals(crypto.encrypt("DES", "ECB", "NoPadding", a, new byte[8]),
            crypto.encrypt("DES", "ECB", "NoPadding", b, new byte[8]));
    }

    @Test
    void keyFactoriesBuildKeysFromNumbersEncodingsAndAscii() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair jdk = generator.generateKeyPair();
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) jdk.getPrivate();
        // Only the modulus and private exponent go in, without the CRT values, and the JDK then
        // verifies a SHA256withRSA signature from the entered private key using its own public
        // key.
        KeyPair entered = crypto.createKeyPair("RSA", new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent()),
            new RSAPrivateKeySpec(priv.getModulus(), priv.getPrivateExponent()));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(jdk.getPublic());
        verifier.update(TEXT);
        assertTrue(verifier.verify(crypto.sign("SHA256withRSA", entered.getPrivate(), TEXT)));
        assertArrayEquals(jdk.getPublic().getEncoded(), entered.getPublic().getEncoded());
        assertEquals("hardware protected key", entered.getPrivate().toString());

        KeyFactory rsa = KeyFactory.getInstance("RSA", "SYVATIX");
        PublicKey imported = rsa.generatePublic(new X509EncodedKeySpec(jdk.getPublic().getEncoded()));
        assertEquals(priv.getModulus(), ((RSAPublicKey) imported).getModulus());
        assertEquals(imported, entered.getPublic());
        // The public key's toString is fed back through AsciiEncodedKeySpec and must give an equal
        // key.
        PublicKey ascii = rsa.generatePublic(new AsciiEncodedKeySpec(entered.getPublic().toString()));
        assertEquals(imported, ascii);

        KeyPairGenerator dsaGenerator = KeyPairGenerator.getInstance("DSA", "SUN");
        dsaGenerator.initialize(1024);
        KeyPair dsaPair = dsaGenerator.generateKeyPair();
        DSAPublicKey dsa = (DSAPublicKey) dsaPair.getPublic();
        KeyFactory syvatixDsa = KeyFactory.getInstance("DSA", "SYVATIX");
        assertEquals("hardware key", syvatixDsa.generatePrivate(new DSAPrivateKeySpec(((DSAPrivateKey) dsaPair.getPrivate()).getX(),
            dsa.getParams().getP(), dsa.getParams().getQ(), dsa.getParams().getG())).toString());
        DSAPublicKey fromX509 = (DSAPublicKey) syvatixDsa.generatePublic(new X509EncodedKeySpec(dsa.getEncoded()));
        assertEquals(dsa.getY(), fromX509.getY());
        DSAPublicKey fromNumbers = (DSAPublicKey) syvatixDsa.generatePublic(new DSAPublicKeySpec(dsa.getY(),
            dsa.getParams().getP(), dsa.getParams().getQ(), dsa.getParams().getG()));
        // A public key built from y, p, q and g must encode to the same bytes as the SUN key.
        assertArrayEquals(dsa.getEncoded(), fromNumbers.getEncoded());
        assertEquals(fromX509, syvatixDsa.generatePublic(new AsciiEncodedKeySpec(fromX509.toString())));

        KeyPairGenerator dhGenerator = KeyPairGenerator.getInstance("DiffieHellman", "SunJCE");
        // The SunJCE pair uses SYVATIX's default DH parameters, and the imported key must go back
        // to the JDK through jdkPublic with the same y.
        dhGenerator.initialize((DHParameterSpec) crypto.getDefaultSpec("DH"));
        DHPublicKey dh = (DHPublicKey) dhGenerator.generateKeyPair().getPublic();
        DHPublicKey dhImported = (DHPublicKey) KeyFactory.getInstance("DH", "SYVATIX")
            .generatePublic(new X509EncodedKeySpec(dh.getEncoded()));
        assertEquals(dh.getY(), dhImported.getY());
        assertEquals(dh.getY(), ((DHPublicKey) jdkPublic(dhImported)).getY());
    }

    @Test
    void xorDerivationGivesTheXorOfKeyAndData() throws Exception
    {
        byte[] k = RenbeVexUtil.hex2bytes("0123456789abcdef");
        // XOR of these bytes: 0x01 ^ 0xf0 = 0xf1, 0x89 ^ 0x0f = 0x86, and so on; each data byte
        // has four set bits, so every derived byte keeps its key byte's odd parity.
        byte[] d = RenbeVexUtil.hex2bytes("f0f0f0f00f0f0f0f");
        SecretKey base = SecretKeyFactory.getInstance("DES", "SYVATIX").generateSecret(new SecretKeySpec(k, "DES"));
        KeyAgreement xor = KeyAgreement.getInstance("XOR", "SYVATIX");
        xor.init(base);
        xor.doPhase(new SecretKeySpec(d, "DES"), true);
        SecretKey derived = xor.generateSecret("DES");

        byte[] x = new byte[8];
        for (int i = 0; i < 8; i++)
            x[i] = (byte) (k[i] ^ d[i]);
        Cipher jdk = Cipher.getInstance("DES/ECB/NoPadding", "SunJCE");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(x, "DES"));
        assertArrayEquals(jdk.doFinal(TEXT, 0, 8), crypto.encrypt("DES", "ECB", "NoPadding", derived, Arrays.copyOf(TEXT, 8)));
    }
}
