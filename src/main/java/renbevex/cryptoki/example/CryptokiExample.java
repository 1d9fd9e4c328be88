/*
 * Walks through the cryptoki wrapper from start to end. It initializes the library, prints its
 * description and each slot's mechanism count, then opens a session on the first slot and creates
 * a DES secret key object from a template. It prints that key's attributes, tries to change its
 * class, and closes the session. Last it prints a named curve's encoding and compares two curve
 * names, while C_Finalize in the finally block releases the library whichever step throws.
 */
package renbevex.cryptoki.example;

import java.math.BigInteger;

import renbevex.cryptoki.Attribute;
import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.CryptokiException;
import renbevex.cryptoki.CryptokiInfo;
import renbevex.cryptoki.CryptokiObject;
import renbevex.cryptoki.EccCurve;
import renbevex.cryptoki.Session;
import renbevex.cryptoki.Slot;

/**
 * A short example of the cryptoki wrapper: the library, its slots, a secret
 * key object with its attributes, and a named curve.
 */
public class CryptokiExample
{

    static final String fileVersion =
	    "FileVersion: $Source$ $Revision$";

    public static void main(String[] args)
    {
        // C_Initialize sits before the try, so if it throws, C_Finalize is never called for a
        // library that did not start.
        Cryptoki.C_Initialize();
        try
        {
            CryptokiInfo info = Cryptoki.getInfo();
            System.out.println(info.getManufacturerID() + ": " + info.getLibraryDescription()
                    + ", cryptoki 0x" + Integer.toHexString(info.getCryptokiVersion()));
            Slot[] slots = Cryptoki.getSlotList(false);
            for (int i = 0; i < slots.length; i++)
                System.out.println("slot " + slots[i].getSlotId() + ", "
                        + slots[i].getMechanismList().length + " mechanisms");

            Session session = slots[0].openSession();
            // BigInteger.toByteArray gives the shortest two's complement form: 0x0123456789abcdef
            // starts with 0x01, whose top bit is clear, so the value is exactly 8 bytes, the DES
            // key length; a top byte of 0x80 or more would gain a leading zero byte.
            CryptokiObject key = session.createObject(new Attribute[] {
                    new Attribute(Attribute.CKA_CLASS, new Integer(CryptokiObject.CKO_SECRET_KEY)),
                    new Attribute(Attribute.CKA_KEY_TYPE, new Integer(CryptokiObject.CKK_DES)),
                    new Attribute(Attribute.CKA_VALUE, new BigInteger("0123456789abcdef", 16).toByteArray()),
                    new Attribute(Attribute.CKA_LABEL, "example key") });
            Attribute[] attributes = key.getAttributeValue(key.getAllAttributes());
            for (int i = 0; i < attributes.length; i++)
                System.out.println("  " + attributes[i].getName() + " = " + text(attributes[i].getValue()));
            System.out.println("  a " + key.getAttributeValue(Attribute.CKA_CLASS).getValueAsClassType()
                    + " of type " + key.getAttributeValue(Attribute.CKA_KEY_TYPE).getValueAsKeyType()
                    + ", " + key.getObjectSize() + " bytes");
            try
            {
                // PKCS#11 lets no object change its CKA_CLASS after creation, so this call is
                // expected to fail; the catch prints the error and lets the example reach
                // closeSession.
                key.setAttributeValue(new Attribute[] {
                        new Attribute(Attribute.CKA_CLASS, new Integer(CryptokiObject.CKO_DATA)) });
            }
            catch (CryptokiException e)
            {
                System.out.println("  setting CKA_CLASS: " + e.getMessage());
            }
            session.closeSession();

            byte[] oid = new EccCurve("prime256v1").getCurve();
            System.out.println("prime256v1 = " + text(oid)
                    + ", same curve as secp256r1: "
                    + new EccCurve("prime256v1").compareTo(new EccCurve("secp256r1")));
        }
        finally
        {
            Cryptoki.C_Finalize();
        }
    }

    /**
     * A byte array as hex, any other value as its string.
     */
    static String text(Object value)
    {
        // A null value is not a byte array and prints as the text null.
        if (!(value instanceof byte[]))
            return String.valueOf(value);
        StringBuffer hex = new StringBuffer();
        byte[] bytes = (byte[]) value;
        for (int i = 0; i < bytes.length; i++)
            hex.append(Integer.toHexString(0x100 | (bytes[i] & 0xff)).substring(1));
        return hex.toString();
    }
}
