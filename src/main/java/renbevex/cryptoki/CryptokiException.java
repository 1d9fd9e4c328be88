/*
 * Unchecked exception that carries a cryptoki return code in rv, alongside int constants that name
 * the standard and vendor-defined codes so callers can compare getCryptokiError() against them.
 * Both constructors build the message by calling the native getErrorString for the code. The
 * native library that Cryptoki's static initializer loads must therefore already be loaded before
 * either constructor runs, otherwise the call fails with UnsatisfiedLinkError. Because it extends
 * RuntimeException, methods that throw it need not declare it, and callers are not forced to catch
 * it.
 */
package renbevex.cryptoki;

/**
 * This is a wrapper for the cryptoki error codes.
 */
public class CryptokiException extends RuntimeException
{

    static final String fileVersion =
	    "FileVersion: $Source$ $Revision: 28 $";
    /**
     * The cryptoki error code
     */
    public int rv;
    /**
     * Zero is the success code. The constants below are written in hex so they read the same way
     * as the code the first constructor prints.
     */
    public final static int CKR_OK = 0x00000000;
    public final static int CKR_CANCEL = 0x00000001;
    public final static int CKR_HOST_MEMORY = 0x00000002;
    public final static int CKR_SLOT_ID_INVALID = 0x00000003;
    public final static int CKR_GENERAL_ERROR = 0x00000005;
    public final static int CKR_FUNCTION_FAILED = 0x00000006;
    public final static int CKR_ARGUMENTS_BAD = 0x00000007;
    public final static int CKR_NO_EVENT = 0x00000008;
    public final static int CKR_NEED_TO_CREATE_THREADS = 0x00000009;
    public final static int CKR_CANT_LOCK = 0x0000000A;
    public final static int CKR_ATTRIBUTE_READ_ONLY = 0x00000010;
    public final static int CKR_ATTRIBUTE_SENSITIVE = 0x00000011;
    public final static int CKR_ATTRIBUTE_TYPE_INVALID = 0x00000012;
    public final static int CKR_ATTRIBUTE_VALUE_INVALID = 0x00000013;
    public final static int CKR_DATA_INVALID = 0x00000020;
    public final static int CKR_DATA_LEN_RANGE = 0x00000021;
    public final static int CKR_DEVICE_ERROR = 0x00000030;
    public final static int CKR_DEVICE_MEMORY = 0x00000031;
    public final static int CKR_DEVICE_REMOVED = 0x00000032;
    public final static int CKR_ENCRYPTED_DATA_INVALID = 0x00000040;
    public final static int CKR_ENCRYPTED_DATA_LEN_RANGE = 0x00000041;
    public final static int CKR_FUNCTION_CANCELED = 0x00000050;
    public final static int CKR_FUNCTION_NOT_PARALLEL = 0x00000051;
    public final static int CKR_FUNCTION_NOT_SUPPORTED = 0x00000054;
    public final static int CKR_KEY_HANDLE_INVALID = 0x00000060;
    public final static int CKR_KEY_SIZE_RANGE = 0x00000062;
    public final static int CKR_KEY_TYPE_INCONSISTENT = 0x00000063;
    public final static int CKR_KEY_NOT_NEEDED = 0x00000064;
    public final static int CKR_KEY_CHANGED = 0x00000065;
    public final static int CKR_KEY_NEEDED = 0x00000066;
    public final static int CKR_KEY_INDIGESTABLE = 0x00000067;
    public final static int CKR_KEY_FUNCTION_NOT_PERMITTED = 0x00000068;
    public final static int CKR_KEY_NOT_WRAPPABLE = 0x00000069;
    public final static int CKR_KEY_UNEXTRACTABLE = 0x0000006A;
    public final static int CKR_MECHANISM_INVALID = 0x00000070;
    public final static int CKR_MECHANISM_PARAM_INVALID = 0x00000071;
    public final static int CKR_OBJECT_HANDLE_INVALID = 0x00000082;
    public final static int CKR_OPERATION_ACTIVE = 0x00000090;
    public final static int CKR_OPERATION_NOT_INITIALIZED = 0x00000091;
    public final static int CKR_PIN_INCORRECT = 0x000000A0;
    public final static int CKR_PIN_INVALID = 0x000000A1;
    public final static int CKR_PIN_LEN_RANGE = 0x000000A2;
    public final static int CKR_PIN_EXPIRED = 0x000000A3;
    public final static int CKR_PIN_LOCKED = 0x000000A4;
    public final static int CKR_SESSION_CLOSED = 0x000000B0;
    public final static int CKR_SESSION_COUNT = 0x000000B1;
    public final static int CKR_SESSION_HANDLE_INVALID = 0x000000B3;
    public final static int CKR_SESSION_PARALLEL_NOT_SUPPORTED = 0x000000B4;
    public final static int CKR_SESSION_READ_ONLY = 0x000000B5;
    public final static int CKR_SESSION_EXISTS = 0x000000B6;
    public final static int CKR_SESSION_READ_ONLY_EXISTS = 0x000000B7;
    public final static int CKR_SESSION_READ_WRITE_SO_EXISTS = 0x000000B8;
    public final static int CKR_SIGNATURE_INVALID = 0x000000C0;
    public final static int CKR_SIGNATURE_LEN_RANGE = 0x000000C1;
    public final static int CKR_TEMPLATE_INCOMPLETE = 0x000000D0;
    public final static int CKR_TEMPLATE_INCONSISTENT = 0x000000D1;
    public final static int CKR_TOKEN_NOT_PRESENT = 0x000000E0;
    public final static int CKR_TOKEN_NOT_RECOGNIZED = 0x000000E1;
    public final static int CKR_TOKEN_WRITE_PROTECTED = 0x000000E2;
    public final static int CKR_UNWRAPPING_KEY_HANDLE_INVALID = 0x000000F0;
    public final static int CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT = 0x000000F2;
    public final static int CKR_USER_ALREADY_LOGGED_IN = 0x00000100;
    public final static int CKR_USER_NOT_LOGGED_IN = 0x00000101;
    public final static int CKR_USER_PIN_NOT_INITIALIZED = 0x00000102;
    public final static int CKR_USER_TYPE_INVALID = 0x00000103;
    public final static int CKR_USER_ANOTHER_ALREADY_LOGGED_IN = 0x00000104;
    public final static int CKR_USER_TOO_MANY_TYPES = 0x00000105;
    public final static int CKR_WRAPPED_KEY_INVALID = 0x00000110;
    public final static int CKR_WRAPPED_KEY_LEN_RANGE = 0x00000112;
    public final static int CKR_WRAPPING_KEY_HANDLE_INVALID = 0x00000113;
    public final static int CKR_WRAPPING_KEY_SIZE_RANGE = 0x00000114;
    public final static int CKR_WRAPPING_KEY_TYPE_INCONSISTENT = 0x00000115;
    /**
     * This entry is out of numeric order: its value follows CKR_CRYPTOKI_NOT_INITIALIZED (0x190)
     * further down. The table cannot be searched or scanned as if it were sorted.
     */
    public final static int CKR_CRYPTOKI_ALREADY_INITIALIZED = 0x00000191;
    public final static int CKR_RANDOM_SEED_NOT_SUPPORTED = 0x00000120;
    public final static int CKR_RANDOM_NO_RNG = 0x00000121;
    public final static int CKR_BUFFER_TOO_SMALL = 0x00000150;
    public final static int CKR_SAVED_STATE_INVALID = 0x00000160;
    public final static int CKR_INFORMATION_SENSITIVE = 0x00000170;
    public final static int CKR_STATE_UNSAVEABLE = 0x00000180;
    public final static int CKR_CRYPTOKI_NOT_INITIALIZED = 0x00000190;
    public final static int CKR_MUTEX_BAD = 0x000001A0;
    public final static int CKR_MUTEX_NOT_LOCKED = 0x000001A1;
    /**
     * Codes from 0x80000000 upward have the sign bit set, so as Java ints they are negative.
     * Signed comparisons such as rv > CKR_MUTEX_BAD are false for them. Integer.toHexString in the
     * constructor still prints them unsigned, e.g. CKR_ACCESS_DENIED prints as 80000102.
     */
    public final static int CKR_VENDOR_DEFINED = 0x80000000;
    public final static int CKR_SYVATIX_ERROR = 0x80000100;
    public final static int CKR_TIME_STAMP = 0x80000101;
    public final static int CKR_ACCESS_DENIED = 0x80000102;
    public final static int CKR_CRYPTOKI_UNUSABLE = 0x80000103;
    public final static int CKR_ENCODE_ERROR = 0x80000104;
    public final static int CKR_V_CONFIG = 0x80000105;
    public final static int CKR_SO_NOT_LOGGED_IN = 0x80000106;
    public final static int CKR_CERT_NOT_VALIDATED = 0x80000107;
    public final static int CKR_PIN_ALREADY_INITIALIZED = 0x80000108;
    public final static int CKR_REMOTE_SERVER_ERROR = 0x8000010A;
    public final static int CKR_CSA_HW_ERROR = 0x8000010B;
    public final static int CKR_NO_CHALLENGE = 0x80000110;
    public final static int CKR_RESPONSE_INVALID = 0x80000111;
    public final static int CKR_EVENT_LOG_NOT_FULL = 0x80000113;
    public final static int CKR_OBJECT_READ_ONLY = 0x80000114;
    public final static int CKR_TOKEN_READ_ONLY = 0x80000115;
    public final static int CKR_TOKEN_NOT_INITIALIZED = 0x80000116;
    public final static int CKR_NOT_ADMIN_TOKEN = 0x80000117;
    public final static int CKR_HOST_ERROR = 0x80001000;
    public final static int CKR_BAD_REQUEST = 0x80001001;
    public final static int CKR_BAD_ATTRIBUTE_PACKING = 0x80001002;
    public final static int CKR_BAD_ATTRIBUTE_COUNT = 0x80001003;
    public final static int CKR_BAD_PARAM_PACKING = 0x80001004;
    public final static int CKR_EXTERN_DCP_ERROR = 0x80001386;
    public final static int CKR_HIMK_NOT_FOUND = 0x80001400;
    public final static int CKR_MSG_ERROR = 0x80000300;
    public final static int CKR_CANNOT_DERIVE_KEYS = 0x80000381;
    public final static int CKR_BAD_REQ_SIGNATURE = 0x80000382;
    public final static int CKR_BAD_REPLY_SIGNATURE = 0x80000383;
    public final static int CKR_SMS_ERROR = 0x80000384;
    public final static int CKR_BAD_PROTECTION = 0x80000385;
    public final static int CKR_DEVICE_RESET = 0x80000386;
    public final static int CKR_NO_SESSION_KEYS = 0x80000387;
    public final static int CKR_NEED_IV_UPDATE = 0x80000310;
    public final static int CKR_DUPLICATE_IV_FOUND = 0x80000311;

    /**
     * The message is "CryptokiError: 0x", then the code in lowercase hex without leading zeros, a
     * space, and then the native text. For CKR_PIN_INCORRECT (0x000000A0) the message begins
     * "CryptokiError: 0xa0 " followed by whatever getErrorString returns.
     */
    public CryptokiException(int rv)
    {
        // The message is built inside the super(...) call because super must be the first
        // statement. This works only because getErrorString is static and needs no instance state.
        super(new StringBuffer("CryptokiError: 0x")
                .append(Integer.toHexString(rv)).append(" ").append(
                        getErrorString(rv)).toString());
        // rv is public and not final, so code holding the exception can reassign it.
        // getCryptokiError then returns the new value, not the code the message was built from.
        this.rv = rv;
    }

    /**
     * Create a new CryptokiException with a specific message
     * 
     * @param message
     *            The error message
     * @param rv
     *            The cryptoki error code
     */
    public CryptokiException(String message, int rv)
    {
        // String.valueOf turns a null message into the text "null" instead of throwing. The error
        // text is appended directly after message with no separator, and the numeric code is not
        // included. Any spacing or punctuation, and the code itself if wanted, must come from the
        // caller's message.
        super(new StringBuffer(String.valueOf(message)).append(
                getErrorString(rv)).toString());
        this.rv = rv;
    }

    /**
     * Get the cryptoki error code.
     * 
     * @return The cryptoki error code
     */
    public int getCryptokiError()
    {
        // Returns the same value as the public rv field. Compare it with the CKR_ constants above,
        // e.g. CKR_PIN_INCORRECT or CKR_USER_NOT_LOGGED_IN, to tell failures apart without parsing
        // the message text.
        return rv;
    }

    /**
     * Get the appropriate cryptoki error text for the CKR error code
     * 
     * @param rv
     *            the error code
     * @return the error string
     */
    public native static String getErrorString(int rv);

}
