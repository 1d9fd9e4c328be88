package renbevex.cryptoki;

/**
 * Represents a session with the token in a slot. Every operation is a call to
 * the cryptoki function of the same name. Output buffers follow the cryptoki
 * rule: an output buffer of null returns the length needed.
 */
public class Session
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision$";
    /**
     * Set once by the constructor. The Java code never changes it, so getSlot keeps returning the
     * slot even after closeSession.
     */
    Slot slot;
    /**
     * This is the handle the session was opened with. The Java code never checks whether the
     * session is still open. After closeSession, calls on this object fail with
     * CKR_SESSION_HANDLE_INVALID, as the engine session test expects. The same holds for the
     * offset and length arguments of the natives: none are checked in Java before the cryptoki
     * call.
     */
    int sessionHdl;

    /**
     * Create a session object for an open session.
     * 
     * @param slot
     *            The slot the session is open on
     * @param sessionHdl
     *            The handle of the session
     */
    Session(Slot slot, int sessionHdl)
    {
        // Package-private, so code outside this package gets a Session from Slot.openSession
        // rather than wrapping a raw handle itself.
        this.slot = slot;
        this.sessionHdl = sessionHdl;
    }

    /**
     * Get the slot this session is open on.
     * 
     * @return the slot of this session
     */
    public Slot getSlot()
    {
        return slot;
    }

    /** Calls C_CloseSession. Session objects of this session are destroyed. */
    public native void closeSession();

    /** Calls C_Login for the normal user. */
    public native void login(String pin);

    /** Calls C_Logout. */
    public native void logout();

    /** Calls C_CreateObject. */
    public native CryptokiObject createObject(Attribute[] template);

    /** Calls C_CopyObject; the template changes attributes of the copy. */
    public native CryptokiObject copyObject(CryptokiObject object, Attribute[] template);

    /** Calls C_FindObjectsInit, C_FindObjects and C_FindObjectsFinal. */
    public native CryptokiObject[] findObjects(Attribute[] template);

    /** Calls C_GenerateKey. */
    public native CryptokiObject generateKey(Mechanism mechanism, Attribute[] template);

    /**
     * Calls C_GenerateKeyPair.
     * 
     * @return the public key object first, then the private key object
     */
    public native CryptokiObject[] generateKeyPair(Mechanism mechanism,
            Attribute[] publicKeyTemplate, Attribute[] privateKeyTemplate);

    /** Calls C_WrapKey; returns the length of the wrapped key. */
    public native int wrapKey(Mechanism mechanism, CryptokiObject wrappingKey,
            CryptokiObject key, byte[] wrappedKey, int wrappedKeyOffset);

    /** Calls C_UnwrapKey. */
    public native CryptokiObject unwrapKey(Mechanism mechanism,
            CryptokiObject unwrappingKey, byte[] wrappedKey, int wrappedKeyOffset,
            int wrappedKeyLength, Attribute[] template);

    /** Calls C_DeriveKey. */
    public native CryptokiObject deriveKey(Mechanism mechanism, CryptokiObject baseKey,
            Attribute[] template);

    /** Calls C_EncryptInit. */
    public native void encryptInit(Mechanism mechanism, CryptokiObject key);

    /** Calls C_EncryptUpdate; returns the number of bytes written to output. */
    public native int encryptUpdate(byte[] input, int inputOffset, int inputLength,
            byte[] output, int outputOffset);

    /** Calls C_EncryptFinal; returns the number of bytes written to output. */
    public native int encryptFinal(byte[] output, int outputOffset);

    /** Calls C_DecryptInit. */
    public native void decryptInit(Mechanism mechanism, CryptokiObject key);

    /** Calls C_DecryptUpdate; returns the number of bytes written to output. */
    public native int decryptUpdate(byte[] input, int inputOffset, int inputLength,
            byte[] output, int outputOffset);

    /** Calls C_DecryptFinal; returns the number of bytes written to output. */
    public native int decryptFinal(byte[] output, int outputOffset);

    /** Calls C_DigestInit. */
    public native void digestInit(Mechanism mechanism);

    /** Calls C_DigestUpdate. */
    public native void digestUpdate(byte[] input, int inputOffset, int inputLength);

    /** Calls C_DigestFinal; returns the length of the digest. */
    public native int digestFinal(byte[] digest, int digestOffset);

    /** Calls C_SignInit. */
    public native void signInit(Mechanism mechanism, CryptokiObject key);

    /** Calls C_SignUpdate. */
    public native void signUpdate(byte[] input, int inputOffset, int inputLength);

    /** Calls C_SignFinal; returns the length of the signature. */
    public native int signFinal(byte[] signature, int signatureOffset);

    /** Calls C_Sign; returns the length of the signature. */
    public native int sign(byte[] input, int inputOffset, int inputLength,
            byte[] signature, int signatureOffset);

    /** Calls C_VerifyInit. */
    public native void verifyInit(Mechanism mechanism, CryptokiObject key);

    /** Calls C_VerifyUpdate. */
    public native void verifyUpdate(byte[] input, int inputOffset, int inputLength);

    /** Calls C_VerifyFinal; a bad signature throws CKR_SIGNATURE_INVALID. */
    public native void verifyFinal(byte[] signature, int signatureOffset,
            int signatureLength);

    /** Calls C_Verify; a bad signature throws CKR_SIGNATURE_INVALID. */
    public native void verify(byte[] input, int inputOffset, int inputLength,
            byte[] signature, int signatureOffset, int signatureLength);

    /** Calls C_GetOperationState; returns the length of the state. */
    public native int getOperationState(byte[] state, int stateOffset);

    /** Calls C_SetOperationState. */
    public native void setOperationState(byte[] state, int stateOffset, int stateLength,
            CryptokiObject encryptionKey, CryptokiObject authenticationKey);

    /** Calls C_GenerateRandom. */
    public native void generateRandom(byte[] output, int outputOffset, int outputLength);

    /** Calls C_SeedRandom. */
    public native void seedRandom(byte[] seed, int seedOffset, int seedLength);
}
