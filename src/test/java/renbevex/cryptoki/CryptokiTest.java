/*
 * Drives the Cryptoki wrapper directly: library info and slots, initialize and finalize, object
 * attributes, copying and destroying, constant names and named-curve encodings. C_Initialize runs
 * once before all tests and the library stays initialized between them. The finalize test
 * initializes again at its end, so tests that run after it still have a working library. Failures
 * are compared by their CKR_ code.
 */
package renbevex.cryptoki;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The wrapper's own calls on the stand-in token.
 */
class CryptokiTest
{
    @BeforeAll
    static void initialize()
    {
        Cryptoki.C_Initialize();
    }

    /**
     * Runs the call, requires a CryptokiException and returns its Cryptoki error code for
     * comparison with the CKR_ constants.
     */
    static int error(Runnable call)
    {
        return assertThrows(CryptokiException.class, call::run).getCryptokiError();
    }

    @Test
    void libraryInfoSlotsEventsAndFinalize()
    {
        CryptokiInfo info = Cryptoki.getInfo();
        assertEquals(0x0214, info.getCryptokiVersion());
        assertNotNull(info.getManufacturerID());
        assertNotNull(info.getLibraryDescription());
        // With a token present there is exactly one slot, slot 0, and the full slot list is no
        // longer.
        assertEquals(Arrays.asList(0), Arrays.stream(Cryptoki.getSlotList(true)).map(Slot::getSlotId).toList());
        assertEquals(1, Cryptoki.getSlotList(false).length);
        // waitForSlotEvent(true) is expected to return null when there is nothing to report.
        assertNull(Cryptoki.waitForSlotEvent(true));
        // Slot 3 does not exist; the code must be CKR_SLOT_ID_INVALID whether getSlot or
        // openSession throws it.
        assertEquals(CryptokiException.CKR_SLOT_ID_INVALID, error(() -> Cryptoki.getSlot(3).openSession()));

        assertEquals(CryptokiException.CKR_CRYPTOKI_ALREADY_INITIALIZED, error(Cryptoki::C_Initialize));
        // The session is opened before finalizing so that it can be checked after initializing
        // again.
        Session session = Cryptoki.getSlot(0).openSession();
        Cryptoki.C_Finalize();
        assertEquals(CryptokiException.CKR_CRYPTOKI_NOT_INITIALIZED, error(() -> Cryptoki.getSlotList(true)));
        Cryptoki.C_Initialize();
        // A session opened before C_Finalize stays invalid after the next C_Initialize.
        assertEquals(CryptokiException.CKR_SESSION_HANDLE_INVALID, error(session::closeSession));
    }

    @Test
    void objectAttributesListSizeSetAndDestroy()
    {
        Session session = Cryptoki.getSlot(0).openSession();
        CryptokiObject key = session.createObject(new Attribute[] {
            new Attribute(Attribute.CKA_CLASS, Integer.valueOf(CryptokiObject.CKO_SECRET_KEY)),
            new Attribute(Attribute.CKA_KEY_TYPE, Integer.valueOf(CryptokiObject.CKK_DES)),
            new Attribute(Attribute.CKA_VALUE, new byte[8]),
            new Attribute(Attribute.CKA_LABEL, "one") });
        int[] types = key.getAllAttributes();
        assertTrue(Arrays.stream(types).anyMatch(t -> t == Attribute.CKA_LABEL));
        // Asking for every listed type at once must return one value for each.
        assertEquals(types.length, key.getAttributeValue(types).length);
        int size = key.getObjectSize();
        // The size must exceed the 8 value bytes plus the 3 label characters.
        assertTrue(size > 8 + 3, "size " + size);

        key.setAttributeValue(new Attribute[] { new Attribute(Attribute.CKA_LABEL, "longer label") });
        assertEquals("longer label", key.getAttributeValue(Attribute.CKA_LABEL).getValue());
        // The label grows from 3 to 12 characters and the size by exactly 9, so the size counts
        // label characters one for one.
        assertEquals(size + 9, key.getObjectSize());
        // CKA_CLASS cannot be changed after the object exists.
        assertEquals(CryptokiException.CKR_ATTRIBUTE_READ_ONLY, error(() -> key.setAttributeValue(
            new Attribute[] { new Attribute(Attribute.CKA_CLASS, Integer.valueOf(CryptokiObject.CKO_DATA)) })));

        CryptokiObject sensitive = session.copyObject(key,
            new Attribute[] { new Attribute(Attribute.CKA_SENSITIVE, Boolean.TRUE) });
        // The copy made sensitive hides its value, while the original still gives its 8 zero
        // bytes, so copying leaves the source unchanged.
        assertNull(sensitive.getAttributeValue(Attribute.CKA_VALUE).getValue());
        assertArrayEquals(new byte[8], (byte[]) key.getAttributeValue(Attribute.CKA_VALUE).getValue());

        key.destroyObject();
        assertEquals(CryptokiException.CKR_OBJECT_HANDLE_INVALID, error(() -> key.getAttributeValue(Attribute.CKA_LABEL)));
        session.closeSession();
        // Closing the session also ends objects made in it, and reports CKR_SESSION_HANDLE_INVALID
        // rather than an object error.
        assertEquals(CryptokiException.CKR_SESSION_HANDLE_INVALID, error(sensitive::getObjectSize));
    }

    @Test
    void namesComeFromTheWrappersConstants()
    {
        assertEquals("CKA_LABEL", Attribute.getName(Attribute.CKA_LABEL));
        assertEquals("CKA_MODULUS_BITS", new Attribute(Attribute.CKA_MODULUS_BITS, null).getName());
        assertEquals("CKO_SECRET_KEY",
            new Attribute(Attribute.CKA_CLASS, Integer.valueOf(CryptokiObject.CKO_SECRET_KEY)).getValueAsClassType());
        assertEquals("CKK_DES3",
            new Attribute(Attribute.CKA_KEY_TYPE, Integer.valueOf(CryptokiObject.CKK_DES3)).getValueAsKeyType());
        assertEquals("CKR_MECHANISM_INVALID", CryptokiException.getErrorString(CryptokiException.CKR_MECHANISM_INVALID));
        // getMessage puts the code in lowercase hex before its constant name.
        assertEquals("CryptokiError: 0xa0 CKR_PIN_INCORRECT",
            new CryptokiException(CryptokiException.CKR_PIN_INCORRECT).getMessage());
    }

    @Test
    void namedCurvesGiveTheirDerObjectIdentifiers()
    {
        // getCurve returns the DER encoding of the curve's object identifier, tag and length bytes
        // included.
        assertArrayEquals(new byte[] { 6, 8, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 3, 1, 7 },
            new EccCurve("prime256v1").getCurve());
        assertArrayEquals(new byte[] { 6, 5, 0x2b, (byte) 0x81, 4, 0, 0x22 }, new EccCurve("secp384r1").getCurve());
        assertNull(new EccCurve("no such curve").getCurve());
        // compareTo returns a boolean; two names of the same curve compare true.
        assertTrue(new EccCurve("prime256v1").compareTo(new EccCurve("secp256r1")));
        assertFalse(new EccCurve("prime256v1").compareTo(new EccCurve("secp384r1")));
        // An unknown name has no encoding and compares false even with itself.
        assertFalse(new EccCurve("no such curve").compareTo(new EccCurve("no such curve")));
    }
}
