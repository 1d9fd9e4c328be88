/*
 * Stand-in for the token's JNI library (jcryptoki) and its token: the software token that
 * jcryptoki.c hands every native method of this package to.
 */
package renbevex.cryptoki;

import static java.nio.charset.StandardCharsets.UTF_8;
import static renbevex.cryptoki.Attribute.*;
import static renbevex.cryptoki.CryptokiException.*;
import static renbevex.cryptoki.CryptokiObject.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;

/**
 * The stand-in software token: slot 0 with its token, sessions, the login of the user, objects
 * as attribute maps and the running operations of each session. Each native method of this
 * package comes here as the static method of the same name (an instance method with the
 * instance first); SoftCrypto does the cryptography. Failures throw CryptokiException.
 */
final class SoftToken
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
            "FileVersion: $Source$ $Revision$";
    /**
     * The slots, index = slot id: whether each holds a token.
     */
    private static final boolean[] TOKEN_PRESENT = { true };
    /**
     * Indexes of results kept by a length query, beside SoftCrypto's operation kinds.
     */
    private static final int STATE = 5, WRAP = 6;
    private static final Set<Integer> INTS = Set.of(CKA_CLASS, CKA_KEY_TYPE, CKA_MODULUS_BITS,
            CKA_VALUE_LEN, CKA_VALUE_BITS, CKA_PRIME_BITS, CKA_SUB_PRIME_BITS,
            CKA_KEY_GEN_MECHANISM, CKA_CERTIFICATE_TYPE);
    private static final Set<Integer> BOOLS = Set.of(CKA_TOKEN, CKA_PRIVATE, CKA_SENSITIVE,
            CKA_ENCRYPT, CKA_DECRYPT, CKA_WRAP, CKA_UNWRAP, CKA_SIGN, CKA_SIGN_RECOVER, CKA_VERIFY,
            CKA_VERIFY_RECOVER, CKA_DERIVE, CKA_EXTRACTABLE, CKA_LOCAL, CKA_NEVER_EXTRACTABLE,
            CKA_ALWAYS_SENSITIVE, CKA_MODIFIABLE, CKA_TRUSTED);
    /**
     * The big numbers of RSA, DSA and DH keys, kept as BigInteger.
     */
    private static final Set<Integer> NUMBERS = Set.of(CKA_MODULUS, CKA_PUBLIC_EXPONENT,
            CKA_PRIVATE_EXPONENT, CKA_PRIME_1, CKA_PRIME_2, CKA_EXPONENT_1, CKA_EXPONENT_2,
            CKA_COEFFICIENT, CKA_PRIME, CKA_SUBPRIME, CKA_BASE);
    /**
     * The values a sensitive or unextractable private or secret key does not reveal.
     */
    private static final Set<Integer> SECRETS = Set.of(CKA_VALUE, CKA_PRIVATE_EXPONENT,
            CKA_PRIME_1, CKA_PRIME_2, CKA_EXPONENT_1, CKA_EXPONENT_2, CKA_COEFFICIENT);
    private static final Set<Integer> READ_ONLY = new HashSet<>(List.of(CKA_CLASS,
            CKA_KEY_TYPE, CKA_TOKEN, CKA_PRIVATE, CKA_VALUE, CKA_VALUE_LEN, CKA_MODULUS_BITS,
            CKA_PRIME_BITS, CKA_SUB_PRIME_BITS, CKA_VALUE_BITS, CKA_LOCAL, CKA_KEY_GEN_MECHANISM,
            CKA_ALWAYS_SENSITIVE, CKA_NEVER_EXTRACTABLE));
    static
    {
        READ_ONLY.addAll(NUMBERS);
    }
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean initialized;
    /**
     * Counts the C_Finalize calls; one ends a blocking waitForSlotEvent.
     */
    private static int finalizeCount;
    /**
     * The user is logged in on slot 0 (the one slot), for all its sessions.
     */
    private static boolean loggedIn;
    /**
     * The next session or object handle; 0 is no session.
     */
    private static int nextHandle = 1;
    private static final Map<Integer, Sess> sessions = new HashMap<>();
    private static final Map<Integer, Obj> objects = new LinkedHashMap<>();

    /**
     * An open session: its running operation of each kind, and the results kept by a length
     * query (kinds, STATE, WRAP).
     */
    private static final class Sess
    {
        final SoftCrypto.Op[] ops = new SoftCrypto.Op[5];
        final byte[][] pending = new byte[7][];
    }

    /**
     * An object: the handle of the session that owns it (0 for a token object) and its
     * attributes.
     */
    private record Obj(int owner, Map<Integer, Object> attrs)
    {
    }

    private SoftToken()
    {}

    /* Cryptoki */

    static synchronized void C_Initialize()
    {
        if (initialized)
            throw new CryptokiException(CKR_CRYPTOKI_ALREADY_INITIALIZED);
        initialized = true;
    }

    static synchronized void C_Finalize()
    {
        check();
        sessions.clear();
        objects.values().removeIf(o -> o.owner() != 0);
        loggedIn = false;
        initialized = false;
        finalizeCount++;
        SoftToken.class.notifyAll();
    }

    static synchronized CryptokiInfo getInfo()
    {
        check();
        // cryptoki 2.20, library 1.0
        return new CryptokiInfo(0x0214, "RenbeVex", 0,
                "jcryptoki stand-in software token", 0x0100);
    }

    static synchronized Slot[] getSlotList(boolean tokenPresent)
    {
        check();
        List<Slot> slots = new ArrayList<>();
        for (int id = 0; id < TOKEN_PRESENT.length; id++)
            if (TOKEN_PRESENT[id] || !tokenPresent)
                slots.add(new Slot(id));
        return slots.toArray(new Slot[0]);
    }

    /**
     * The stand-in raises no slot event: null at once, or a wait that only C_Finalize ends.
     */
    static synchronized Slot waitForSlotEvent(boolean dontBlock)
    {
        check();
        if (dontBlock)
            return null;
        int count = finalizeCount;
        try
        {
            while (count == finalizeCount)
                SoftToken.class.wait();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new CryptokiException(CKR_FUNCTION_CANCELED);
        }
        throw new CryptokiException(CKR_CRYPTOKI_NOT_INITIALIZED);
    }

    /* Slot */

    static synchronized int[] getMechanismList(Slot slot)
    {
        slot(slot);
        return SoftCrypto.getMechanismList();
    }

    static synchronized Session openSession(Slot slot)
    {
        slot(slot);
        sessions.put(nextHandle, new Sess());
        return new Session(slot, nextHandle++);
    }

    /* Session: sessions, login, objects */

    static synchronized void closeSession(Session s)
    {
        sess(s);
        sessions.remove(s.sessionHdl);
        objects.values().removeIf(o -> o.owner() == s.sessionHdl);
    }

    /**
     * The user PIN is the system property jcryptoki.pin.
     */
    static synchronized void login(Session s, String pin)
    {
        sess(s);
        String userPin = System.getProperty("jcryptoki.pin");
        if (userPin == null)
            throw new CryptokiException(CKR_USER_PIN_NOT_INITIALIZED);
        if (loggedIn)
            throw new CryptokiException(CKR_USER_ALREADY_LOGGED_IN);
        if (!userPin.equals(pin))
            throw new CryptokiException(CKR_PIN_INCORRECT);
        loggedIn = true;
    }

    static synchronized void logout(Session s)
    {
        sess(s);
        if (!loggedIn)
            throw new CryptokiException(CKR_USER_NOT_LOGGED_IN);
        loggedIn = false;
    }

    static synchronized CryptokiObject createObject(Session s, Attribute[] template)
    {
        sess(s);
        return store(s, true, map(template))[0];
    }

    static synchronized CryptokiObject copyObject(Session s, CryptokiObject obj,
            Attribute[] template)
    {
        sess(s);
        Map<Integer, Object> attrs = new LinkedHashMap<>(obj(obj, CKR_OBJECT_HANDLE_INVALID));
        // Any attribute of the template replaces the copied one here, CKA_CLASS and the key values
        // included; a PKCS#11 token lets a copy change only attributes that can be modified, and
        // answers CKR_ATTRIBUTE_READ_ONLY for the rest.
        attrs.putAll(map(template));
        return store(s, false, attrs)[0];
    }

    /**
     * The visible objects whose attributes equal all of the template's.
     */
    static synchronized CryptokiObject[] findObjects(Session s, Attribute[] template)
    {
        sess(s);
        Map<Integer, Object> t = map(template);
        List<CryptokiObject> found = new ArrayList<>();
        for (Map.Entry<Integer, Obj> e : objects.entrySet())
        {
            Map<Integer, Object> attrs = e.getValue().attrs();
            if (visible(attrs) && t.entrySet().stream()
                    .allMatch(a -> Objects.deepEquals(a.getValue(), attrs.get(a.getKey()))))
                found.add(new CryptokiObject(s, e.getKey()));
        }
        return found.toArray(new CryptokiObject[0]);
    }

    /* Session: keys */

    static synchronized CryptokiObject generateKey(Session s, Mechanism m, Attribute[] template)
    {
        sess(s);
        return store(s, true, SoftCrypto.generateKey(m, map(template)))[0];
    }

    static synchronized CryptokiObject[] generateKeyPair(Session s, Mechanism m,
            Attribute[] publicTemplate, Attribute[] privateTemplate)
    {
        sess(s);
        return store(s, true, SoftCrypto.generateKeyPair(m, map(publicTemplate),
                map(privateTemplate)));
    }

    static synchronized int wrapKey(Session s, Mechanism m, CryptokiObject wrappingKey,
            CryptokiObject key, byte[] out, int off)
    {
        Sess st = sess(s);
        byte[] r = st.pending[WRAP];
        return result(st, WRAP, r != null ? r
                : SoftCrypto.wrapKey(m, key(wrappingKey), key(key)), out, off);
    }

    static synchronized CryptokiObject unwrapKey(Session s, Mechanism m,
            CryptokiObject unwrappingKey, byte[] in, int off, int len, Attribute[] template)
    {
        sess(s);
        return store(s, true, SoftCrypto.unwrapKey(m, key(unwrappingKey),
                Arrays.copyOfRange(in, off, off + len), map(template)))[0];
    }

    static synchronized CryptokiObject deriveKey(Session s, Mechanism m, CryptokiObject baseKey,
            Attribute[] template)
    {
        sess(s);
        return store(s, false, SoftCrypto.deriveKey(m, key(baseKey), map(template)))[0];
    }

    /* Session: operations */

    static synchronized void encryptInit(Session s, Mechanism m, CryptokiObject key)
    {
        init(s, SoftCrypto.ENCRYPT, m, key);
    }

    static synchronized int encryptUpdate(Session s, byte[] in, int off, int len, byte[] out,
            int outOff)
    {
        return copy(op(sess(s), SoftCrypto.ENCRYPT).update(in, off, len), out, outOff);
    }

    static synchronized int encryptFinal(Session s, byte[] out, int off)
    {
        return last(s, SoftCrypto.ENCRYPT, null, 0, 0, out, off);
    }

    static synchronized void decryptInit(Session s, Mechanism m, CryptokiObject key)
    {
        init(s, SoftCrypto.DECRYPT, m, key);
    }

    static synchronized int decryptUpdate(Session s, byte[] in, int off, int len, byte[] out,
            int outOff)
    {
        return copy(op(sess(s), SoftCrypto.DECRYPT).update(in, off, len), out, outOff);
    }

    static synchronized int decryptFinal(Session s, byte[] out, int off)
    {
        return last(s, SoftCrypto.DECRYPT, null, 0, 0, out, off);
    }

    static synchronized void digestInit(Session s, Mechanism m)
    {
        init(s, SoftCrypto.DIGEST, m, null);
    }

    static synchronized void digestUpdate(Session s, byte[] in, int off, int len)
    {
        op(sess(s), SoftCrypto.DIGEST).update(in, off, len);
    }

    static synchronized int digestFinal(Session s, byte[] out, int off)
    {
        return last(s, SoftCrypto.DIGEST, null, 0, 0, out, off);
    }

    static synchronized void signInit(Session s, Mechanism m, CryptokiObject key)
    {
        init(s, SoftCrypto.SIGN, m, key);
    }

    static synchronized void signUpdate(Session s, byte[] in, int off, int len)
    {
        op(sess(s), SoftCrypto.SIGN).update(in, off, len);
    }

    static synchronized int signFinal(Session s, byte[] out, int off)
    {
        return last(s, SoftCrypto.SIGN, null, 0, 0, out, off);
    }

    static synchronized int sign(Session s, byte[] in, int off, int len, byte[] out, int outOff)
    {
        return last(s, SoftCrypto.SIGN, in, off, len, out, outOff);
    }

    static synchronized void verifyInit(Session s, Mechanism m, CryptokiObject key)
    {
        init(s, SoftCrypto.VERIFY, m, key);
    }

    static synchronized void verifyUpdate(Session s, byte[] in, int off, int len)
    {
        op(sess(s), SoftCrypto.VERIFY).update(in, off, len);
    }

    static synchronized void verifyFinal(Session s, byte[] sig, int off, int len)
    {
        verify(s, null, 0, 0, sig, off, len);
    }

    /**
     * Ends the verify operation, also when it throws; in is null for verifyFinal.
     */
    static synchronized void verify(Session s, byte[] in, int off, int len, byte[] sig,
            int sigOff, int sigLen)
    {
        Sess st = sess(s);
        SoftCrypto.Op op = op(st, SoftCrypto.VERIFY);
        st.ops[SoftCrypto.VERIFY] = null;
        if (in != null)
            op.update(in, off, len);
        op.verify(Arrays.copyOfRange(sig, sigOff, sigOff + sigLen));
    }

    /**
     * The state of the digest operation.
     */
    static synchronized int getOperationState(Session s, byte[] out, int off)
    {
        Sess st = sess(s);
        byte[] r = st.pending[STATE];
        // Only the digest operation's state is given here, and setOperationState restores only
        // that; under PKCS#11 the state covers every active operation of the session.
        return result(st, STATE, r != null ? r : op(st, SoftCrypto.DIGEST).getState(), out, off);
    }

    /**
     * Continues a digest operation from its state; the keys are not needed.
     */
    static synchronized void setOperationState(Session s, byte[] state, int off, int len,
            CryptokiObject encryptionKey, CryptokiObject authenticationKey)
    {
        Sess st = sess(s);
        st.pending[SoftCrypto.DIGEST] = null;
        st.ops[SoftCrypto.DIGEST] =
                SoftCrypto.restoreState(Arrays.copyOfRange(state, off, off + len));
    }

    static synchronized void generateRandom(Session s, byte[] out, int off, int len)
    {
        sess(s);
        byte[] r = new byte[len];
        RANDOM.nextBytes(r);
        System.arraycopy(r, 0, out, off, len);
    }

    static synchronized void seedRandom(Session s, byte[] seed, int off, int len)
    {
        sess(s);
        RANDOM.setSeed(Arrays.copyOfRange(seed, off, off + len));
    }

    /* CryptokiObject */

    static synchronized void destroyObject(CryptokiObject o)
    {
        own(o);
        objects.remove(o.objectHdl);
    }

    static synchronized int[] getAllAttributes(CryptokiObject o)
    {
        return own(o).keySet().stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * The attributes in request order; one the object lacks, or a sensitive value, is null.
     */
    static synchronized Attribute[] getAttributeValue(CryptokiObject o, int[] types)
    {
        Map<Integer, Object> attrs = own(o);
        Object cls = attrs.get(CKA_CLASS);
        boolean hidden = (cls.equals(CKO_PRIVATE_KEY) || cls.equals(CKO_SECRET_KEY))
                && (is(attrs, CKA_SENSITIVE) || Boolean.FALSE.equals(attrs.get(CKA_EXTRACTABLE)));
        Attribute[] res = new Attribute[types.length];
        for (int i = 0; i < types.length; i++)
        {
            Object v = hidden && SECRETS.contains(types[i]) ? null : attrs.get(types[i]);
            res[i] = new Attribute(types[i], v instanceof byte[] b ? b.clone() : v);
        }
        return res;
    }

    static synchronized int getObjectSize(CryptokiObject o)
    {
        int size = 0;
        for (Object v : own(o).values())
            size += v instanceof byte[] b ? b.length
                    : v instanceof BigInteger n ? (n.bitLength() + 7) / 8
                    : v instanceof Integer ? 4
                    : v instanceof Boolean ? 1
                    : v instanceof String str ? str.getBytes(UTF_8).length : 0;
        return size;
    }

    static synchronized void setAttributeValue(CryptokiObject o, Attribute[] template)
    {
        Map<Integer, Object> attrs = own(o), t = map(template);
        // CKA_MODIFIABLE false does not stop a change here, and CKA_SENSITIVE may go back to false
        // or CKA_EXTRACTABLE back to true; a PKCS#11 token refuses all three with
        // CKR_ATTRIBUTE_READ_ONLY.
        for (Integer type : t.keySet())
            if (READ_ONLY.contains(type))
                throw new CryptokiException(CKR_ATTRIBUTE_READ_ONLY);
        attrs.putAll(t);
    }

    /* Names, read from the wrapper's constants, and curves */

    static String getName(int type)
    {
        return name(Attribute.class, "CKA_", type);
    }

    static String getValueAsClassType(Attribute a)
    {
        return name(CryptokiObject.class, "CKO_", a.getValueAsInt());
    }

    static String getValueAsKeyType(Attribute a)
    {
        return name(CryptokiObject.class, "CKK_", a.getValueAsInt());
    }

    static String getErrorString(int rv)
    {
        return name(CryptokiException.class, "CKR_", rv);
    }

    /**
     * The DER encoding of the named curve's OID, or null for an unknown name.
     */
    static byte[] CT_DerEncodedNamedCurve(String name)
    {
        ASN1ObjectIdentifier oid = ECNamedCurveTable.getOID(name);
        try
        {
            return oid == null ? null : oid.getEncoded(ASN1Encoding.DER);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /* Helpers; the callers hold the lock */

    private static void check()
    {
        if (!initialized)
            throw new CryptokiException(CKR_CRYPTOKI_NOT_INITIALIZED);
    }

    private static void slot(Slot slot)
    {
        check();
        if (slot.slotId < 0 || slot.slotId >= TOKEN_PRESENT.length)
            throw new CryptokiException(CKR_SLOT_ID_INVALID);
    }

    private static Sess sess(Session s)
    {
        check();
        Sess st = sessions.get(s.sessionHdl);
        if (st == null)
            throw new CryptokiException(CKR_SESSION_HANDLE_INVALID);
        return st;
    }

    private static boolean is(Map<Integer, Object> attrs, int type)
    {
        return Boolean.TRUE.equals(attrs.get(type));
    }

    /**
     * A private object is seen only while the user is logged in.
     */
    private static boolean visible(Map<Integer, Object> attrs)
    {
        return loggedIn || !is(attrs, CKA_PRIVATE);
    }

    /**
     * The attributes of a visible object, else the error rv.
     */
    private static Map<Integer, Object> obj(CryptokiObject o, int rv)
    {
        Obj obj = objects.get(o.objectHdl);
        if (obj == null || !visible(obj.attrs()))
            throw new CryptokiException(rv);
        return obj.attrs();
    }

    /**
     * The attributes of an object, through its own session.
     */
    private static Map<Integer, Object> own(CryptokiObject o)
    {
        sess(o.session);
        return obj(o, CKR_OBJECT_HANDLE_INVALID);
    }

    /**
     * The attributes of a key argument; null stays null.
     */
    private static Map<Integer, Object> key(CryptokiObject key)
    {
        return key == null ? null : obj(key, CKR_KEY_HANDLE_INVALID);
    }

    /**
     * A template as an attribute map, each value of its type's Java type.
     */
    private static Map<Integer, Object> map(Attribute[] template)
    {
        Map<Integer, Object> map = new LinkedHashMap<>();
        if (template != null)
            for (Attribute a : template)
                map.put(a.getType(), typed(a.getType(), a.getValue()));
        return map;
    }

    private static Object typed(int type, Object v)
    {
        if (!(INTS.contains(type) ? v instanceof Integer
                : BOOLS.contains(type) ? v instanceof Boolean
                : type == CKA_LABEL ? v instanceof String
                : v instanceof BigInteger || v instanceof byte[]))
            throw new CryptokiException(CKR_ATTRIBUTE_VALUE_INVALID);
        if (v instanceof byte[] b)
            return NUMBERS.contains(type) ? new BigInteger(1, b) : b.clone();
        if (v instanceof BigInteger n && !NUMBERS.contains(type))
        {
            // its unsigned big-endian bytes
            byte[] b = n.toByteArray();
            return b.length > 1 && b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
        }
        return v;
    }

    /**
     * Checks new objects, all before any is kept, adds the defaults and keeps them in the
     * session, or on the token when CKA_TOKEN is true. checkValue: a secret key's CKA_VALUE must
     * have a length of its key type.
     */
    @SafeVarargs
    private static CryptokiObject[] store(Session s, boolean checkValue,
            Map<Integer, Object>... maps)
    {
        List<Map<Integer, Object>> newObjects = new ArrayList<>();
        for (Map<Integer, Object> m : maps)
        {
            Map<Integer, Object> a = new LinkedHashMap<>(m);
            Integer cls = (Integer) a.get(CKA_CLASS);
            if (cls == null)
                throw new CryptokiException(CKR_TEMPLATE_INCOMPLETE);
            boolean isKey = cls == CKO_PUBLIC_KEY || cls == CKO_PRIVATE_KEY || cls == CKO_SECRET_KEY;
            if (isKey && !a.containsKey(CKA_KEY_TYPE))
                throw new CryptokiException(CKR_TEMPLATE_INCOMPLETE);
            a.putIfAbsent(CKA_TOKEN, false);
            a.putIfAbsent(CKA_PRIVATE, false);
            a.putIfAbsent(CKA_MODIFIABLE, true);
            if (isKey)
            {
                a.putIfAbsent(CKA_SENSITIVE, false);
                a.putIfAbsent(CKA_EXTRACTABLE, true);
                a.putIfAbsent(CKA_LOCAL, false);
            }
            if (cls == CKO_SECRET_KEY)
            {
                byte[] value = (byte[]) a.get(CKA_VALUE);
                if (value == null)
                    throw new CryptokiException(CKR_TEMPLATE_INCOMPLETE);
                if (checkValue && !fits((Integer) a.get(CKA_KEY_TYPE), value.length))
                    throw new CryptokiException(CKR_ATTRIBUTE_VALUE_INVALID);
                a.put(CKA_VALUE_LEN, value.length);
            }
            if (is(a, CKA_PRIVATE) && !loggedIn)
                throw new CryptokiException(CKR_USER_NOT_LOGGED_IN);
            newObjects.add(a);
        }
        CryptokiObject[] res = new CryptokiObject[newObjects.size()];
        for (int i = 0; i < res.length; i++)
        {
            objects.put(nextHandle, new Obj(is(newObjects.get(i), CKA_TOKEN) ? 0 : s.sessionHdl,
                    newObjects.get(i)));
            res[i] = new CryptokiObject(s, nextHandle++);
        }
        return res;
    }

    /**
     * Whether a secret key value of len bytes suits the key type.
     */
    private static boolean fits(int keyType, int len)
    {
        switch (keyType)
        {
            case CKK_DES:
                return len == 8;
            case CKK_DES2:
            case CKK_IDEA:
                return len == 16;
            case CKK_DES3:
                return len == 24;
            case CKK_AES:
                return len == 16 || len == 24 || len == 32;
            case CKK_CAST128:
                return len >= 5 && len <= 16;
            default:
                return len > 0;
        }
    }

    /**
     * Starts an operation in the session, in place of the one of its kind.
     */
    private static void init(Session s, int kind, Mechanism m, CryptokiObject key)
    {
        Sess st = sess(s);
        st.ops[kind] = null;
        st.pending[kind] = st.pending[STATE] = null;
        st.ops[kind] = SoftCrypto.init(kind, m, key(key));
    }

    private static SoftCrypto.Op op(Sess st, int kind)
    {
        if (st.ops[kind] == null)
            throw new CryptokiException(CKR_OPERATION_NOT_INITIALIZED);
        return st.ops[kind];
    }

    /**
     * Ends the operation (also when it throws) with its last part, after the input in if not
     * null; a length query keeps the result for the next call.
     */
    private static int last(Session s, int kind, byte[] in, int off, int len, byte[] out,
            int outOff)
    {
        Sess st = sess(s);
        byte[] r = st.pending[kind];
        if (r == null)
        {
            SoftCrypto.Op op = op(st, kind);
            st.ops[kind] = null;
            if (in != null)
                op.update(in, off, len);
            r = op.doFinal();
        }
        return result(st, kind, r, out, outOff);
    }

    /**
     * Gives a result: its length when out is null, keeping it at index of the session's pending
     * results for the next call; else copies it into out.
     */
    private static int result(Sess st, int index, byte[] r, byte[] out, int off)
    {
        st.pending[index] = r;
        if (out == null)
            return r.length;
        copy(r, out, off);
        st.pending[index] = null;
        return r.length;
    }

    private static int copy(byte[] r, byte[] out, int off)
    {
        if (out == null || out.length - off < r.length)
            throw new CryptokiException(CKR_BUFFER_TOO_SMALL);
        System.arraycopy(r, 0, out, off, r.length);
        return r.length;
    }

    /**
     * The alphabetically first name of a public int constant of c with the prefix and the
     * value, else "0x" and the value in hex.
     */
    private static String name(Class<?> c, String prefix, int value)
    {
        String name = null;
        for (Field f : c.getFields())
        {
            try
            {
                if (f.getName().startsWith(prefix) && f.getInt(null) == value
                        && (name == null || f.getName().compareTo(name) < 0))
                    name = f.getName();
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return name != null ? name : "0x" + Integer.toHexString(value);
    }
}
