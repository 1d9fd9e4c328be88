package renbevex.cryptoki;

/**
 * This class represents the cryptoki object. An object represents a key, public
 * data, a certificate, ect.
 */
public class CryptokiObject implements MechanismParam
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision: 28 $";
    /**
     * The handle is only meaningful inside this session; after destroyObject it names no object.
     */
    Session session;
    int objectHdl;
    public final static int CKO_DATA = 0;
    public final static int CKO_CERTIFICATE = 1;
    public final static int CKO_PUBLIC_KEY = 2;
    public final static int CKO_PRIVATE_KEY = 3;
    public final static int CKO_SECRET_KEY = 4;
    public final static int CKO_HW_FEATURE = 5;
    public final static int CKO_DOMAIN_PARAMETERS = 6;
    public final static int CKO_VENDOR_DEFINED = 0x80000000;
    public final static int CKO_CERTIFICATE_REQUEST = 0x80000201;
    public final static int CKO_CRL = 0x80000202;
    public final static int CKO_ADAPTER = 0x8000020A;
    public final static int CKO_SLOT = 0x8000020B;
    public final static int CKK_RSA = 0;
    public final static int CKK_DSA = 1;
    public final static int CKK_DH = 2;
    public final static int CKK_ECDSA = 3;
    /**
     * CKK_EC and CKK_ECDSA share the value 3, as do CKK_CAST5 and CKK_CAST128 (24), so a key type
     * code cannot tell them apart.
     */
    public final static int CKK_EC = 3;
    public final static int CKK_KEA = 5;
    public final static int CKK_GENERIC_SECRET = 16;
    public final static int CKK_RC2 = 17;
    public final static int CKK_RC4 = 18;
    public final static int CKK_RC5 = 25;
    public final static int CKK_DES = 19;
    public final static int CKK_DES2 = 20;
    public final static int CKK_DES3 = 21;
    public final static int CKK_CAST = 22;
    public final static int CKK_CAST3 = 23;
    public final static int CKK_CAST5 = 24;
    public final static int CKK_CAST128 = 24;
    public final static int CKK_IDEA = 26;
    public final static int CKK_SKIPJACK = 27;
    public final static int CKK_BATON = 28;
    public final static int CKK_JUNIPER = 29;
    public final static int CKK_CDMF = 30;
    public final static int CKK_AES = 31;
    /**
     * Values with the top bit set are negative as Java ints; test them with ==.
     */
    public final static int CKK_VENDOR_DEFINED = 0x80000000;
    public final static int CKK_SEED = 0x80000203;
    public final static int CKC_X_509 = 0;
    public final static int CKC_X_509_ATTR_CERT = 1;
    public final static int CKC_VENDOR_DEFINED = 0x80000000;
    public final static int CKH_MONOTONIC_COUNTER = 1;
    public final static int CKH_CLOCK = 2;
    public final static int CKH_VENDOR_DEFINED = 0x80000000;
    public final static int CKH_EVENT_LOG = 0x80000001;

    /**
     * Create a cryptoki object.
     * 
     * @param session
     *            The session this object is associated with
     * @param objectHdl
     *            The object of the handle
     */
    CryptokiObject(Session session, int objectHdl)
    {
        this.session = session;
        this.objectHdl = objectHdl;
    }

    /**
     * Destroy this object. Do not call any methods on this object after it has
     * been destroyed. In order to continue using objects of this type you must
     * first get another one.
     */
    public native void destroyObject();

    /**
     * Get the list of attributes for the object.
     * 
     * @return An array of attribute types for the object
     */
    public native int[] getAllAttributes();

    /**
     * Get the value of the attribute for the type specified. This method is used
     * as a wrapper for getAttributeValue(int[]).
     * 
     * @param attribute
     *            The attribute whose value we want to get
     * @return The Attribute representing the attribute specified and its value
     */
    public Attribute getAttributeValue(int attribute)
    {
        // Wraps the single type in a one-element array and returns element zero; this relies on
        // the native call returning at least one element in request order.
        return getAttributeValue(new int[]
        { attribute })[0];
    }

    /**
     * Get the values of the attributes for the types specified.
     * 
     * @param attribute
     *            This is the attribute you are trying to get the value of
     * @return An array of Attributes with their values
     */
    public native Attribute[] getAttributeValue(int[] attribute);

    /**
     * Get the size of the object in bytes.
     * 
     * @return The size of the object
     */
    public native int getObjectSize();

    /**
     * Get the session this object is created in.
     * 
     * @return the session this object is created in
     */
    public Session getSession()
    {
        return session;
    }

    /**
     * Set the value of the specified attribute. Attributes of all types of
     * objects are accessible this way.
     * 
     * @param attributes
     *            Array of attribute types to set. All attributes must be of the
     *            correct format for their type. The attributes you can set
     *            depend on the type of object.
     */
    public native void setAttributeValue(Attribute[] attributes);
}
