/*
 * Builds a RenbeVexProvider by name, as the demo's provider choice does, then a RenbeVexCrypto on
 * it (and for SYVATIX a key manager), and checks the algorithm names the provider lists for each
 * service type. For SYVATIX it also creates an instance of every registered service.
 */
package demo.renbevex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Provider;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Choosing a provider as the demo's Provider tab does: the provider, its algorithm lists, the
 * crypto object and the key manager.
 */
class ProviderSelectionTest
{
    @Test
    void syvatixListsTheServicesOfTheTreeAndEachOneStarts() throws Throwable
    {
        // The steps run in the tab's order, provider before crypto object before key manager; any
        // exception from them fails the test, since the method declares Throwable.
        RenbeVexProvider provider = new RenbeVexProvider("SYVATIX");
        new RenbeVexCrypto(provider);
        new RenbeVexKeyManager(provider, "").loadKeyStore(null);

        // The expected names are compared as ordered lists, so the order getProperties returns is
        // checked as well as the names.
        assertEquals(Arrays.asList("AES", "CAST128", "DES", "DESede", "IDEA"),
            Arrays.asList(provider.getProperties("Cipher")));
        assertEquals(Arrays.asList("AES", "CAST128", "DES", "DESede", "DESedeX919", "HmacSHA1",
            "HmacSHA256", "HmacSHA384", "HmacSHA512", "IDEA"), Arrays.asList(provider.getProperties("Mac")));
        assertEquals(Arrays.asList("SHA-1", "SHA-256", "SHA-384", "SHA-512"),
            Arrays.asList(provider.getProperties("MessageDigest")));
        assertEquals(Arrays.asList("DH", "DSA", "RSA"), Arrays.asList(provider.getProperties("KeyPairGenerator")));
        assertEquals(Arrays.asList("DH", "DSA", "RSA"), Arrays.asList(provider.getProperties("KeyFactory")));
        assertEquals(Arrays.asList("DH", "XOR"), Arrays.asList(provider.getProperties("KeyAgreement")));
        // Only counts are checked for these three types, so names may change as long as the number
        // stays.
        assertEquals(8, provider.getProperties("Signature").length);
        assertEquals(6, provider.getProperties("KeyGenerator").length);
        assertEquals(6, provider.getProperties("SecretKeyFactory").length);
        assertArrayEquals(new String[] { "CryptokiRandom" }, provider.getProperties("SecureRandom"));
        assertArrayEquals(new String[] { "CRYPTOKI" }, provider.getProperties("KeyStore"));
        // The service's toString is the failure message, so a service that cannot be created is
        // named in the report.
        for (Provider.Service service : provider.getProvider().getServices())
            assertNotNull(service.newInstance(null), service.toString());
    }

    @Test
    void sunAndSunJceFillTheirTabs() throws Throwable
    {
        RenbeVexProvider sun = new RenbeVexProvider("SUN");
        new RenbeVexCrypto(sun);
        // The JDK's providers are checked only for containing a name, not for a full list.
        assertTrue(Arrays.asList(sun.getProperties("KeyPairGenerator")).contains("DSA"));
        assertTrue(Arrays.asList(sun.getProperties("MessageDigest")).contains("SHA-256"));

        RenbeVexProvider sunJce = new RenbeVexProvider("SunJCE");
        new RenbeVexCrypto(sunJce);
        assertTrue(Arrays.asList(sunJce.getProperties("Cipher")).contains("DESede"));
        // SunJCE must list exactly one keystore type.
        assertArrayEquals(new String[] { "JCEKS" }, sunJce.getProperties("KeyStore"));
    }
}
