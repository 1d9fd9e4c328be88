/*
 * Tests the key manager with the JDK's own providers instead of the token. With SunJCE a DESede
 * secret key is saved to a key store file in a temporary directory, cleared and reloaded; with
 * SUN, keytool makes a DSA pair and its certificate.
 */
package demo.renbevex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.interfaces.DSAPublicKey;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The key manager's paths for the JDK's providers: key store files and keytool.
 */
class JdkProvidersTest
{
    @TempDir
    Path dir;

    @Test
    void sunJceKeyStoreFileKeepsSecretKeysAcrossSaveClearLoad() throws Throwable
    {
        RenbeVexProvider provider = new RenbeVexProvider("SunJCE");
        RenbeVexCrypto crypto = new RenbeVexCrypto(provider);
        RenbeVexKeyManager keys = new RenbeVexKeyManager(provider, "storepass");
        SecretKey key = crypto.generateKey("DESede", 168);
        keys.setSecretKey("tdes", key);
        String file = dir.resolve("SunJCEKeyStore.dat").toString();

        // Saving, clearing and then loading proves the key read back came from the file, and the
        // empty alias list confirms the clear.
        keys.saveKeyStore(file);
        keys.clearKeyStore();
        assertEquals(0, keys.getAliases().length);
        keys.loadKeyStore(file);

        assertArrayEquals(new String[] { "tdes" }, keys.getAliases());
        assertArrayEquals(key.getEncoded(), keys.getSecretKey("tdes").getEncoded());
        keys.deleteAlias("tdes");
        assertFalse(keys.isAlias("tdes"));

        IOException missing = assertThrows(IOException.class,
            () -> keys.loadKeyStore(dir.resolve("none.dat").toString()));
        // A missing file must fail with an IOException whose message begins with the fixed Key
        // Store File prefix.
        assertTrue(missing.getMessage().startsWith("Key Store File "));
    }

    @Test
    void keyToolMakesADsaPairWithItsCertificate() throws Throwable
    {
        RenbeVexKeyManager keys = new RenbeVexKeyManager(new RenbeVexProvider("SUN"), "storepass");

        KeyPair pair = keys.invokeKeyTool("kt", 1024);

        assertEquals("DSA", pair.getPrivate().getAlgorithm());
        assertEquals(1024, ((DSAPublicKey) pair.getPublic()).getParams().getP().bitLength());
        assertTrue(keys.isCertificate("kt_cer"));
        assertEquals(pair.getPublic(), keys.getCertificate("kt_cer").getPublicKey());
        // keytool's working key store file must not remain in the current directory afterwards.
        assertFalse(new File("temp.keystore").exists());

        // A key size of 0 must make keytool fail, with keytool's error text carried in the
        // message.
        Exception refused = assertThrows(Exception.class, () -> keys.invokeKeyTool("bad", 0));
        assertTrue(refused.getMessage().contains("keytool error"), refused.getMessage());
    }
}
