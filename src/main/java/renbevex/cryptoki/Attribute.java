package renbevex.cryptoki;

/**
 * Represents an attribute of an object.
 */
public class Attribute {

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision: 1812 $";
    /**
     * The attribute type.
     */
    private int type;
    /**
     * The value of the attribute.
     */
    private Object value;
    /**
     * The class of the object.
     */
    public final static int CKA_CLASS = 0;
    /**
     * Is the object stored on the token.
     */
    public final static int CKA_TOKEN = 1;
    /**
     * Is the object private. Objects with this attribute set to true may only
     * be accessed for a session in which the user has been authenticated.
     */
    public final static int CKA_PRIVATE = 2;
    /**
     * The CKA_LABEL "key or certificate label" attribute, as defined by PKCS
     * #11 DS is printable UTF-8 encoded UNICODE
     */
    public final static int CKA_LABEL = 3;
    /**
     * Constants without their own comment are plain attribute type codes, passed as the int type
     * of an Attribute and named by getName(int).
     */
    public final static int CKA_APPLICATION = 16;
    /**
     * Data value of the object, such as key or certificate value.
     */
    public final static int CKA_VALUE = 17;
    public final static int CKA_OBJECT_ID= 18;
    /**
     * Type of the certificate.
     */
    public final static int CKA_CERTIFICATE_TYPE = 128;
    /**
     * The certificate issuer, as a PKI DER-encoded byte array.
     */
    public final static int CKA_ISSUER = 129;
    /**
     * The certificate serial number, as a PKI DER-encoded byte array.
     */
    public final static int CKA_SERIAL_NUMBER = 130;
    public final static int CKA_AC_ISSUER = 131;
    public final static int CKA_OWNER = 132;
    public final static int CKA_ATTR_TYPES = 133;
    public final static int CKA_TRUSTED = 134;
    /**
     * Type of key the object contains.
     */
    public final static int CKA_KEY_TYPE = 256;
    public final static int CKA_SUBJECT = 257;
    public final static int CKA_ID = 258;
    /**
     * Indicates whether the object is sensitive or not. If it's true the object
     * cannot be revealed in the clear.
     */
    public final static int CKA_SENSITIVE = 259;
    public final static int CKA_ENCRYPT = 260;
    public final static int CKA_DECRYPT = 261;
    public final static int CKA_WRAP = 262;
    public final static int CKA_UNWRAP = 263;
    public final static int CKA_SIGN = 264;
    public final static int CKA_SIGN_RECOVER = 265;
    public final static int CKA_VERIFY = 266;
    public final static int CKA_VERIFY_RECOVER = 267;
    public final static int CKA_DERIVE = 268;
    public final static int CKA_START_DATE = 272;
    public final static int CKA_END_DATE = 273;
    public final static int CKA_MODULUS = 288;
    public final static int CKA_MODULUS_BITS = 289;
    public final static int CKA_PUBLIC_EXPONENT = 290;
    public final static int CKA_PRIVATE_EXPONENT = 291;
    public final static int CKA_PRIME_1 = 292;
    public final static int CKA_PRIME_2 = 293;
    public final static int CKA_EXPONENT_1 = 294;
    public final static int CKA_EXPONENT_2 = 295;
    public final static int CKA_COEFFICIENT = 296;
    public final static int CKA_PRIME = 304;
    public final static int CKA_SUBPRIME = 305;
    public final static int CKA_BASE = 306;
    /**
     * Length in bits of prime.
     */
    public final static int CKA_PRIME_BITS = 307;
    /**
     * Length in bits of subprime.
     */
    public final static int CKA_SUB_PRIME_BITS = 308;
    public final static int CKA_VALUE_BITS = 352;
    public final static int CKA_VALUE_LEN = 353;
    /**
     * Indicates whether the object can be extracted from the token. If this is
     * false then the object can only be used on the token and cannot be
     * exported.
     */
    public final static int CKA_EXTRACTABLE = 354;
    public final static int CKA_LOCAL = 355;
    public final static int CKA_NEVER_EXTRACTABLE = 356;
    public final static int CKA_ALWAYS_SENSITIVE = 357;
    public final static int CKA_KEY_GEN_MECHANISM = 358;
    public final static int CKA_MODIFIABLE = 368;
    /**
     * The ASN1 DER-encoded Object Identifier indicating which of the the
     * Elliptic Curve DSA domain parameters in use.
     */
    public final static int CKA_ECDSA_PARAMS = 384;
    public final static int CKA_SECONDARY_AUTH = 512;
    public final static int CKA_AUTH_PIN_FLAGS = 513;
    public final static int CKA_HW_FEATURE_TYPE = 768;
    public final static int CKA_RESET_ON_INIT = 769;
    public final static int CKA_HAS_RESET = 770;
    /**
     * Values from here on have the top bit set, so in Java they are negative ints; compare them
     * with ==, never with < or >.
     */
    public final static int CKA_VENDOR_DEFINED = 0x80000000;
    public final static int CKA_USAGE_COUNT = 0x80000101;
    public final static int CKA_TIME_STAMP = 0x80000102;
    public final static int CKA_CHECK_VALUE = 0x80000103;
    public final static int CKA_SIGN_LOCAL_CERT = 0x80000127;
    public final static int CKA_EXPORT = 0x80000128;
    public final static int CKA_EXPORTABLE = 0x80000129;
    public final static int CKA_DELETABLE = 0x8000012A;
    public final static int CKA_IMPORT = 0x8000012B;
    public final static int CKA_KEY_SIZE = 0x8000012C;
    public final static int CKA_ISSUER_STR = 0x80000130;
    public final static int CKA_SUBJECT_STR = 0x80000131;
    public final static int CKA_SERIAL_NUMBER_INT = 0x80000132;
    public final static int CKA_RECORD_COUNT = 0x80000136;
    public final static int CKA_RECORD_NUMBER = 0x80000137;
    public final static int CKA_EVENT_RECORD = 0x80000138;
    public final static int CKA_PURGE = 0x80000139;
    public final static int CKA_EVENT_LOG_FULL = 0x8000013A;
    public final static int CKA_SECURITY_MODE = 0x80000140;
    public final static int CKA_TRANSPORT_MODE = 0x80000141;
    public final static int CKA_BATCH = 0x80000142;
    public final static int CKA_HW_STATUS = 0x80000143;
    public final static int CKA_FREE_MEM = 0x80000144;
    public final static int CKA_TAMPER_CMD = 0x80000145;
    public final static int CKA_DATE_OF_MANUFACTURE = 0x80000146;
    public final static int CKA_HALT_CMD = 0x80000147;
    public final static int CKA_SLOT_ID = 0x80000151;
    public final static int CKA_MAX_SESSIONS = 0x80000155;
    public final static int CKA_MIN_PIN_LEN = 0x80000156;
    public final static int CKA_MAX_PIN_FAIL = 0x80000158;
    public final static int CKA_FLAGS = 0x80000159;
    public final static int CKA_VERIFY_OS = 0x80000170;
    /**
     * Indicates whether the object is the HIFACE master key or not.
     */
    public final static int CKA_HIFACE_MASTER = 0x80000250;
    /**
     * The CKF_ values are single-bit flags meant to be tested with a bitwise AND on a flags value,
     * not attribute types.
     */
    public final static int CKF_ENTRUST_READY = 0x00000001;
    public final static int CKF_NO_CLEAR_PINS = 0x00000002;
    public final static int CKF_AUTH_PROTECTION = 0x00000004;
    public final static int CKF_NO_PUBLIC_CRYPTO = 0x00000008;
    public final static int CKF_TAMPER_BEFORE_UPGRADE = 0x00000010;
    public final static int CKF_INCREASED_SECURITY = 0x00000020;
    public final static int CKF_FIPS_ALGORITHMS = 0x00000040;
    public final static int CKF_FULL_SMS_ENC = 0x00000080;
    public final static int CKF_FULL_SMS_SIGN = 0x00000100;
    public final static int CKF_PURE_P11 = 0x00000200;
    public final static int CKF_DES_EVEN_PARITY_ALLOWED = 0x00000400;
    public final static int CKF_MODE_LOCKED = 0x10000000;
    /**
     * The CK_ transport modes are plain enumerated values, not bits: installed mode is zero, so it
     * cannot be tested with AND.
     */
    public final static int CK_INSTALLED_TRANSPORT_MODE = 0x00000000;
    public final static int CK_SINGLE_TRANSPORT_MODE = 0x00000001;
    public final static int CK_CONTINUOUS_TRANSPORT_MODE = 0x00000002;
    public final static int CKF_BATTERY_LOW = 0x00000001;
    /**
     * The masks cover multi-bit fields; AND with the mask and shift right by its lowest set bit to
     * read the field, e.g. 0x0000000E shifts by 1.
     */
    public final static int CKF_PCB_VERSION_MASK = 0x0000000E;
    public final static int CKF_EXTERNAL_PINS_MASK = 0x000000F0;
    public final static int CKF_FPGA_VERSION_MASK = 0x00000F00;
    /**
     * This is a type code like the others, not a mask.
     */
    public final static int CKA_ENUM_ATTRIBUTE = 0x0000FFFF;
    /**
     * CKA_EC_PARAMS has the same value as CKA_ECDSA_PARAMS (0x180 is 384), so both names denote
     * one attribute.
     */
    public final static int CKA_EC_PARAMS = 0x00000180;
    public final static int CKA_EC_POINT = 0x00000181;

    /**
     * The constructor.
     */
    public Attribute(int type, Object value) {
        // The value is stored as given, with no check that its Java type suits the attribute type;
        // the typed getters do that check when read.
        this.type = type;
        this.value = value;
    }

    /**
     * Get the name for the attribute type represented by this object. Uses a C
     * method to get to the name from the type. 
     * @return the attribute name string.
     */
    public String getName() {
        return getName(type);
    }

    /**
     * Resolved by the native library, which Cryptoki loads in its static initializer; calling this
     * first fails with UnsatisfiedLinkError.
     */
    public native static String getName(int attribute);

    /**
     * Get the attribute type.
     * @return The attribute type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the value of the attribute as an Object.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns this attribute's value as a boolean.
     * @returns the value as a <code>boolean<code>
     * @throws IllegalArgumentException if the value is not a <code>boolean<code>
     */
    public boolean getValueAsBoolean() {
        // A null value is not a Boolean, so it also throws here.
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue();
        else
            throw new IllegalArgumentException();
    }

    /**
     * Return the value of the class type attribute as a String.
     * @return The name of the attribute type as a String
     */
    public native String getValueAsClassType();

    /**
     * Return a <code>int</code> representing the attribute's value
     * @return A <code>int</code> representing the attribute's value
     * @throws IllegalArgumentException The attribute value is not an
     * <code>int</code>
     */
    public int getValueAsInt() {
        // Only an Integer is accepted; a Long, Short or null value throws instead of being
        // converted.
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        } else {
            throw new IllegalArgumentException("Attribute is not an integer type.");
        }
    }

    /**
     * Return the value of the key type attribute as a String.
     * @return The name of the attribute type as a String
     */
    public native String getValueAsKeyType();

    /**
     * Returns a <code>String</code> representation of the attribute.
     */
    public String toString() {
        // The type prints in unsigned hex, so a vendor type shows as 0x80000101 rather than a
        // negative number; a null value prints as "null".
        return new StringBuffer("0x").append(Integer.toHexString(type)).append(
                " ").append(value).toString();
    }
}
