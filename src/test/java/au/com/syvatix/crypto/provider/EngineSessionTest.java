package au.com.syvatix.crypto.provider;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import au.com.syvatix.crypto.provider.slot0.DESMac;
import au.com.syvatix.crypto.provider.slot0.SYVATIXProvider;
import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.Session;

/**
 * The sessions an engine opens itself: one for a key that it makes from a SecretKeySpec closes
 * when the engine takes its next key.
 */
class EngineSessionTest
{
    @Test
    void aMacClosesTheSessionOfTheKeyItMadeFromASpec() throws Exception
    {
        new SYVATIXProvider();
        BasicMac mac = new DESMac();
        SecretKeySpec spec = new SecretKeySpec(new byte[8], "DES");
        mac.engineInit(spec, null);
        // Kept so the first session can be probed after the second engineInit replaces
        // mac.session.
        Session first = mac.session;
        mac.engineInit(spec, null);
        // Any call on the closed handle fails; findObjects with an empty template serves as the
        // probe.
        CryptokiException closed = assertThrows(CryptokiException.class, () -> first.findObjects(new Attribute[0]));
        assertEquals(CryptokiException.CKR_SESSION_HANDLE_INVALID, closed.getCryptokiError());
        // The MAC must still work on the session opened by the second init.
        mac.engineUpdate(new byte[8], 0, 8);
        assertEquals(mac.engineGetMacLength(), mac.engineDoFinal().length);
    }
}
