/*
 * Stand-in for the token's JNI library (jcryptoki). Each native method of renbevex.cryptoki
 * is handed to the static method of the same name of renbevex.cryptoki.SoftToken (the
 * software token), the instance first for an instance method, and returns what that method
 * returns. A Java exception thrown there stays pending and reaches the caller as it is.
 *
 * FileVersion: $Source$ $Revision$
 */
#include <jni.h>

#define P "Lrenbevex/cryptoki/"
#define SLOT P "Slot;"
#define SES P "Session;"
#define OBJ P "CryptokiObject;"
#define MECH P "Mechanism;"
#define ATTR P "Attribute;"
#define ATTRS "[" ATTR
#define STR "Ljava/lang/String;"

/* The static method name(sig) of SoftToken; on failure an exception is pending. */
static jmethodID
soft(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "renbevex/cryptoki/SoftToken");
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

/* Java_renbevex_cryptoki_<fn> calls SoftToken.<name> through CallStatic<Type>Method. */
#define FWD(Ret, Type, fn, name, sig, params, ...) \
    JNIEXPORT Ret JNICALL Java_renbevex_cryptoki_##fn params \
    { \
        jclass cls; \
        jmethodID mid = soft(env, &cls, name, sig); \
        return mid == NULL ? (Ret) 0 \
                : (*env)->CallStatic##Type##Method(env, cls, mid, ##__VA_ARGS__); \
    }

#define VFWD(fn, name, sig, params, ...) \
    JNIEXPORT void JNICALL Java_renbevex_cryptoki_##fn params \
    { \
        jclass cls; \
        jmethodID mid = soft(env, &cls, name, sig); \
        if (mid != NULL) \
            (*env)->CallStaticVoidMethod(env, cls, mid, ##__VA_ARGS__); \
    }

/* Session methods of the same shape */
#define KEY_INIT(name) VFWD(Session_##name, #name, "(" SES MECH OBJ ")V", \
        (JNIEnv *env, jobject self, jobject mech, jobject key), self, mech, key)
#define IN(name) VFWD(Session_##name, #name, "(" SES "[BII)V", \
        (JNIEnv *env, jobject self, jbyteArray in, jint off, jint len), self, in, off, len)
#define IN_OUT(name) FWD(jint, Int, Session_##name, #name, "(" SES "[BII[BI)I", \
        (JNIEnv *env, jobject self, jbyteArray in, jint off, jint len, jbyteArray out, \
        jint outOff), self, in, off, len, out, outOff)
#define OUT(name) FWD(jint, Int, Session_##name, #name, "(" SES "[BI)I", \
        (JNIEnv *env, jobject self, jbyteArray out, jint off), self, out, off)

/* Cryptoki */
VFWD(Cryptoki_C_1Finalize, "C_Finalize", "()V", (JNIEnv *env, jclass cl))
VFWD(Cryptoki_C_1Initialize, "C_Initialize", "()V", (JNIEnv *env, jclass cl))
FWD(jobject, Object, Cryptoki_getInfo, "getInfo", "()" P "CryptokiInfo;", (JNIEnv *env, jclass cl))
FWD(jobjectArray, Object, Cryptoki_getSlotList, "getSlotList", "(Z)[" SLOT,
        (JNIEnv *env, jclass cl, jboolean present), present)
FWD(jobject, Object, Cryptoki_waitForSlotEvent, "waitForSlotEvent", "(Z)" SLOT,
        (JNIEnv *env, jclass cl, jboolean dontBlock), dontBlock)

/* Slot */
FWD(jintArray, Object, Slot_getMechanismList, "getMechanismList", "(" SLOT ")[I",
        (JNIEnv *env, jobject self), self)
FWD(jobject, Object, Slot_openSession, "openSession", "(" SLOT ")" SES,
        (JNIEnv *env, jobject self), self)

/* Session */
VFWD(Session_closeSession, "closeSession", "(" SES ")V", (JNIEnv *env, jobject self), self)
VFWD(Session_login, "login", "(" SES STR ")V", (JNIEnv *env, jobject self, jstring pin), self, pin)
VFWD(Session_logout, "logout", "(" SES ")V", (JNIEnv *env, jobject self), self)
FWD(jobject, Object, Session_createObject, "createObject", "(" SES ATTRS ")" OBJ,
        (JNIEnv *env, jobject self, jobjectArray t), self, t)
FWD(jobject, Object, Session_copyObject, "copyObject", "(" SES OBJ ATTRS ")" OBJ,
        (JNIEnv *env, jobject self, jobject obj, jobjectArray t), self, obj, t)
FWD(jobjectArray, Object, Session_findObjects, "findObjects", "(" SES ATTRS ")[" OBJ,
        (JNIEnv *env, jobject self, jobjectArray t), self, t)
FWD(jobject, Object, Session_generateKey, "generateKey", "(" SES MECH ATTRS ")" OBJ,
        (JNIEnv *env, jobject self, jobject mech, jobjectArray t), self, mech, t)
FWD(jobjectArray, Object, Session_generateKeyPair, "generateKeyPair",
        "(" SES MECH ATTRS ATTRS ")[" OBJ,
        (JNIEnv *env, jobject self, jobject mech, jobjectArray pub, jobjectArray priv),
        self, mech, pub, priv)
FWD(jint, Int, Session_wrapKey, "wrapKey", "(" SES MECH OBJ OBJ "[BI)I",
        (JNIEnv *env, jobject self, jobject mech, jobject wk, jobject key, jbyteArray out,
        jint off), self, mech, wk, key, out, off)
FWD(jobject, Object, Session_unwrapKey, "unwrapKey", "(" SES MECH OBJ "[BII" ATTRS ")" OBJ,
        (JNIEnv *env, jobject self, jobject mech, jobject uk, jbyteArray in, jint off, jint len,
        jobjectArray t), self, mech, uk, in, off, len, t)
FWD(jobject, Object, Session_deriveKey, "deriveKey", "(" SES MECH OBJ ATTRS ")" OBJ,
        (JNIEnv *env, jobject self, jobject mech, jobject base, jobjectArray t),
        self, mech, base, t)
KEY_INIT(encryptInit)
IN_OUT(encryptUpdate)
OUT(encryptFinal)
KEY_INIT(decryptInit)
IN_OUT(decryptUpdate)
OUT(decryptFinal)
VFWD(Session_digestInit, "digestInit", "(" SES MECH ")V",
        (JNIEnv *env, jobject self, jobject mech), self, mech)
IN(digestUpdate)
OUT(digestFinal)
KEY_INIT(signInit)
IN(signUpdate)
OUT(signFinal)
IN_OUT(sign)
KEY_INIT(verifyInit)
IN(verifyUpdate)
IN(verifyFinal)
VFWD(Session_verify, "verify", "(" SES "[BII[BII)V",
        (JNIEnv *env, jobject self, jbyteArray in, jint off, jint len, jbyteArray sig,
        jint sigOff, jint sigLen), self, in, off, len, sig, sigOff, sigLen)
OUT(getOperationState)
VFWD(Session_setOperationState, "setOperationState", "(" SES "[BII" OBJ OBJ ")V",
        (JNIEnv *env, jobject self, jbyteArray state, jint off, jint len, jobject encKey,
        jobject authKey), self, state, off, len, encKey, authKey)
IN(generateRandom)
IN(seedRandom)

/* CryptokiObject */
VFWD(CryptokiObject_destroyObject, "destroyObject", "(" OBJ ")V", (JNIEnv *env, jobject self), self)
FWD(jintArray, Object, CryptokiObject_getAllAttributes, "getAllAttributes", "(" OBJ ")[I",
        (JNIEnv *env, jobject self), self)
FWD(jobjectArray, Object, CryptokiObject_getAttributeValue, "getAttributeValue",
        "(" OBJ "[I)[" ATTR, (JNIEnv *env, jobject self, jintArray types), self, types)
FWD(jint, Int, CryptokiObject_getObjectSize, "getObjectSize", "(" OBJ ")I",
        (JNIEnv *env, jobject self), self)
VFWD(CryptokiObject_setAttributeValue, "setAttributeValue", "(" OBJ ATTRS ")V",
        (JNIEnv *env, jobject self, jobjectArray t), self, t)

/* Attribute, CryptokiException, EccCurve */
FWD(jstring, Object, Attribute_getName, "getName", "(I)" STR,
        (JNIEnv *env, jclass cl, jint type), type)
FWD(jstring, Object, Attribute_getValueAsClassType, "getValueAsClassType", "(" ATTR ")" STR,
        (JNIEnv *env, jobject self), self)
FWD(jstring, Object, Attribute_getValueAsKeyType, "getValueAsKeyType", "(" ATTR ")" STR,
        (JNIEnv *env, jobject self), self)
FWD(jstring, Object, CryptokiException_getErrorString, "getErrorString", "(I)" STR,
        (JNIEnv *env, jclass cl, jint rv), rv)
FWD(jbyteArray, Object, EccCurve_CT_1DerEncodedNamedCurve, "CT_DerEncodedNamedCurve",
        "(" STR ")[B", (JNIEnv *env, jclass cl, jstring name), name)
