/*
 * Keeps a provider's keys, key pairs and certificates in five in-memory registries of alias
 * records, each an array that is copied on every add or delete. Records point at each other by
 * alias: a key pair names its public key, private key and certificate, and those records name it
 * back. The set and delete methods keep these links in both directions. loadKeyStore fills the
 * registries from a KeyStore file, or from the hardware WrappingKeyStore under SYVATIX, and then
 * joins each "name_pub" public key with a matching "name_pri" private key; saveKeyStore writes the
 * registries back to a file. Under SYVATIX, every entry that goes through add or delete is also
 * applied to the hardware store, which loadKeyStore must open first.
 */
package demo.renbevex;

import au.com.syvatix.crypto.WrappingKeyStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAParams;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.util.Arrays;
import java.util.Enumeration;

import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHKey;

/**
 * This is the Key Manager of abstract Java Cryptographic Provider RenbeVex
 */
public class RenbeVexKeyManager {
    static final String fileVersion = "FileVersion: $Source$ $Revision: 28 $";
    /**
     * Secret key records, whose object is a SecretKey. None of the five registries is null after
     * construction, because clearKeyStore sets each to an empty array. They are replaced rather
     * than resized, so each add or delete assigns a new array to the field.
     */
    private RenbeVexAliasObject[] secretKeys;
    /**
     * Public key records, whose object is a PublicKey. A record may name a linked private key, key
     * pair and certificate by alias.
     */
    private RenbeVexAliasObject[] publicKeys;
    /**
     * Private key records, whose object is a PrivateKey, with the same optional links as a public
     * key record.
     */
    private RenbeVexAliasObject[] privateKeys;
    /**
     * Key pair records, whose object is a KeyPair. Its two halves are also held as separate public
     * and private records under their own aliases, which this record names.
     */
    private RenbeVexAliasObject[] keyPairs;
    /**
     * Certificate records, whose object is a Certificate. The algorithm stored with each one is
     * the algorithm of the certificate's public key.
     */
    private RenbeVexAliasObject[] certificates;
    /**
     * The name of this provider picks the branch in most methods. It is compared exactly against
     * "SYVATIX", "SUN" and "SunJCE".
     */
    private RenbeVexProvider provider;
    /**
     * Only used for providers other than SYVATIX; it is rebuilt on every load and save.
     */
    private KeyStore keyStore = null;
    /**
     * Only used for the SYVATIX provider; it stays null until loadKeyStore runs, so add and delete
     * throw NullPointerException under SYVATIX before a load.
     */
    private WrappingKeyStore wrappingKeyStore = null;
    /**
     * Null means there is no password: set by setPassword for an empty SYVATIX password, and by
     * logOut.
     */
    private char[] password;
    private Certificate hardcoded = null;
    private Certificate fromJKS = null;
    private PrivateKey issuerPrivateKey;

/**
 *  Constructor for RenbeVexKeyManager
 */
    public RenbeVexKeyManager(RenbeVexProvider newProvider, String newPassword)
        throws GeneralSecurityException, IOException
    {
        provider = newProvider;
        // The provider must be assigned before this call, because setPassword reads the provider's
        // name to decide how an empty password is stored.
        setPassword(newPassword);
        // Starts with five empty registries so that the lookups and alias lists work before any
        // load.
        clearKeyStore();
        // built-in X.509 certificate, DER encoded as hex
        InputStream inStream = new ByteArrayInputStream(RenbeVexUtil.hex2bytes("308203023082026F0204499602D2300906052B0E03021D0500303F310B3009060355040613024E4C31173015060355040A130E436F6E636F72642D457261636F6D311730150603550403130E42656E6E65206465205765676572301E170D3030303132343133313332315A170D3031303132343133313332315A303F310B3009060355040613024E4C31173015060355040A130E436F6E636F72642D457261636F6D311730150603550403130E42656E6E65206465205765676572308201B83082012C06072A8648CE3804013082011F02818100E6C6E3426C488D2215D88A221F36AB82D959FA12E83447F34E0A3DDFE24BAAB9027CE16829A2B590301D5C3C22217F215E8C8895F937435FE1A5AD65692DFD4E9B06A56D0A2C77518B74C65207D7A71899034ECA4B0453135AAFD448B822F39C6A900DAA571C9D743CA53ABA615DCD52AC9C4781CDD430A20DDF56A1CBA1018B021500E6CA28AEAA63F3FA5BC73F7A33A331D27312E4330281810098686C5BAB52A9D616D01581C02434EDB77520B3F560BA05BC9874A413C584481F0FDF6E537D4E6D0D037018527E8EE8F92482536FA4C716D9515590E63BA515A6FDF8D577CE7B224D70E4A7BF3BD487D57579C66A7A6126C967BB36C217E88A2AA70DEC7EFA04E8D4293C89357BCA3773C0B948695A267BC8C09EC9F6BCE8E8038185000281810087E725AFCDF0FE83F63A109B162C48508548D83A165219644EE09AA0A0B02F2411BCFE84A6322C7D4C1AD71A1C1029802017D01EE1ADC45D9B70967266530E9FC093214F0F5B453578437D353C0354B21E011098703D57C60375C590F645C4DDDCD514A6F344FC4483A2F4D815C7960AF3BB862F42C99AD274D47FCA00615724300906052B0E03021D05000381810050E101C48A29FB74010F30ED925F8F856E7AE147D70603A567852A601598024E267E6496C3ED86EE492D868B9FB690E74D6683215FF79DBC4280F14CF3F7F524D23EAB57E855BDDD9615BAE257DCB65FC67D82CE51C640582A6D446BB09F2F1447414D482A6B3F38230C5C6B85494D614D8683DE08454C117E171F52978715FA"));
        // Parses the built-in DER bytes as an X.509 certificate. If parsing fails, the constructor
        // throws a CertificateException, which is a GeneralSecurityException.
        hardcoded = CertificateFactory.getInstance("X.509").generateCertificate(inStream);
        inStream.close();
    }

/**
 *  Method add
 */
    private RenbeVexAliasObject[] add(RenbeVexAliasObject[] objects, String newAlias, String newAlgorithm, Object newObject)
        throws GeneralSecurityException
    {
        // Makes an array one slot longer, copies every old record across and puts the new record
        // in the last slot. For example, two old records give a new array of length three, with
        // the new record at index 2. Callers rely on the new record being last when they link it
        // by length - 1. Duplicate aliases are not checked here; each public setter checks isAlias
        // before calling.
        RenbeVexAliasObject[] newObjects = new RenbeVexAliasObject[objects.length + 1];
        for (int i = 0; i < objects.length; i++) {
            newObjects[i] = objects[i];
        }
        newObjects[objects.length] = new RenbeVexAliasObject(newAlias,newAlgorithm,newObject);
        // For SYVATIX every added entry is mirrored into the hardware store at the same time.
        // newObject is cast to Key, so adding a Certificate or KeyPair here under SYVATIX throws
        // ClassCastException. The local array is only returned if the mirror call succeeds.
        if (provider.getName().equals("SYVATIX")) {
            // The chain passed to the hardware store is a one-element array whose only element is
            // null.
            wrappingKeyStore.setKeyEntry(newAlias, (Key) newObject, password, new Certificate[1]);
        }
        return newObjects;
    }

/**
 *  Method addInitial
 */
    private RenbeVexAliasObject[] addInitial(RenbeVexAliasObject[] objects, String newAlias, String newAlgorithm, Object newObject)
        throws GeneralSecurityException
    {
        // Appends in the same way as add, but never touches the hardware store. loadKeyStore uses
        // it for entries already read from hardware, and setKeyPair uses it for the SYVATIX pair
        // record.
        RenbeVexAliasObject[] newObjects = new RenbeVexAliasObject[objects.length + 1];
        for (int i = 0; i < objects.length; i++) {
            newObjects[i] = objects[i];
        }
        newObjects[objects.length] = new RenbeVexAliasObject(newAlias,newAlgorithm,newObject);
        return newObjects;
    }

/**
 *  Method clearKeyStore
 */
    public void clearKeyStore() {
        // Only the five registries are reset. The keyStore and wrappingKeyStore fields keep their
        // objects, so under SYVATIX the hardware entries stay where they are.
        secretKeys = new RenbeVexAliasObject[0];
        publicKeys = new RenbeVexAliasObject[0];
        privateKeys = new RenbeVexAliasObject[0];
        keyPairs = new RenbeVexAliasObject[0];
        certificates = new RenbeVexAliasObject[0];
    }

/**
 *  Method delete
 */
    private RenbeVexAliasObject[] delete(RenbeVexAliasObject[] objects, int pos) throws GeneralSecurityException {
        // Builds an array one shorter. Records before pos are copied to the same index, and
        // records after pos move down by one. For example, with length 4 and pos 1 the result is
        // old[0], old[2], old[3]. pos must be a valid index; each caller passes a getIndex result
        // only after checking that it is at least 0.
        RenbeVexAliasObject[] newObjects = new RenbeVexAliasObject[objects.length - 1];
        for (int i = 0; i < pos; i++) {
            newObjects[i] = objects[i];
        }
        if (provider.getName().equals("SYVATIX")) {
            // If the hardware delete throws, the exception leaves before the new array is
            // returned. The caller's field is therefore not reassigned, and the record stays in
            // the registry.
            wrappingKeyStore.deleteEntry(objects[pos].alias);
        }
        for (int i = pos + 1; i < objects.length; i++) {
            newObjects[i - 1] = objects[i];
        }
        return newObjects;
    }

/**
 *  Method deleteAlias
 */
    public void deleteAlias(String theAlias) throws GeneralSecurityException {
        // Tries every registry in turn. Each delete method does nothing when the alias is absent,
        // so an alias found in none of them passes without error.
        deleteSecretKey(theAlias);
        deletePublicKey(theAlias);
        deletePrivateKey(theAlias);
        deleteKeyPair(theAlias);
        deleteCertificate(theAlias);
    }

/**
 *  Method deleteCertificate
 */
    public void deleteCertificate(String theAlias) throws GeneralSecurityException {
        // Before the record is removed, each record it links to has its back-link cleared. This
        // means no surviving record names the removed alias. Every linked alias is found again by
        // a getIndex search in its own registry.
        int pos = getIndex(certificates, theAlias);
        if (pos >= 0) {
            int pos2;
            if (certificates[pos].publicKey != null) {
                pos2 = getIndex(publicKeys, certificates[pos].publicKey);
                publicKeys[pos2].certificate = null;
            }
            if (certificates[pos].privateKey != null) {
                pos2 = getIndex(privateKeys, certificates[pos].privateKey);
                privateKeys[pos2].certificate = null;
            }
            if (certificates[pos].keyPair != null) {
                pos2 = getIndex(keyPairs, certificates[pos].keyPair);
                keyPairs[pos2].certificate = null;
            }
            // A certificate record's own certificate field names another certificate record; that
            // record's certificate link is set to null.
            if (certificates[pos].certificate != null) {
                pos2 = getIndex(certificates, certificates[pos].certificate);
                certificates[pos2].certificate = null;
            }
            // The linked key records are kept; only their certificate links were cleared above.
            certificates = delete(certificates, pos);
        }
    }

/**
 *  Method deleteKeyPair
 */
    public void deleteKeyPair(String theAlias) throws GeneralSecurityException {
        // Removes only the pair record. The public and private key records stay in their
        // registries with their keyPair links cleared, and so does any linked certificate record.
        int pos = getIndex(keyPairs, theAlias);
        if (pos >= 0) {
            int pos2;
            if (keyPairs[pos].publicKey != null) {
                pos2 = getIndex(publicKeys, keyPairs[pos].publicKey);
                publicKeys[pos2].keyPair = null;
            }
            if (keyPairs[pos].privateKey != null) {
                pos2 = getIndex(privateKeys, keyPairs[pos].privateKey);
                privateKeys[pos2].keyPair = null;
            }
            if (keyPairs[pos].certificate != null) {
                pos2 = getIndex(certificates, keyPairs[pos].certificate);
                certificates[pos2].keyPair = null;
            }
            keyPairs = delete(keyPairs, pos);
        }
    }

/**
 *  Method deletePrivateKey
 */
    public void deletePrivateKey(String theAlias) throws GeneralSecurityException {
        // Clears the privateKey link in the linked public key, key pair and certificate records. A
        // linked pair record stays, and its KeyPair object still holds the private key; only the
        // alias link is removed.
        int pos = getIndex(privateKeys, theAlias);
        if (pos >= 0) {
            int pos2;
            if (privateKeys[pos].publicKey != null) {
                pos2 = getIndex(publicKeys, privateKeys[pos].publicKey);
                publicKeys[pos2].privateKey = null;
            }
            if (privateKeys[pos].keyPair != null) {
                pos2 = getIndex(keyPairs, privateKeys[pos].keyPair);
                keyPairs[pos2].privateKey = null;
            }
            if (privateKeys[pos].certificate != null) {
                pos2 = getIndex(certificates, privateKeys[pos].certificate);
                certificates[pos2].privateKey = null;
            }
            privateKeys = delete(privateKeys, pos);
        }
    }

/**
 *  Method deletePublicKey
 */
    public void deletePublicKey(String theAlias) throws GeneralSecurityException {
        // Mirrors deletePrivateKey: the publicKey link is cleared in each linked private key, key
        // pair and certificate record, and then the public record is removed.
        int pos = getIndex(publicKeys, theAlias);
        if (pos >= 0) {
            int pos2;
            if (publicKeys[pos].privateKey != null) {
                pos2 = getIndex(privateKeys, publicKeys[pos].privateKey);
                privateKeys[pos2].publicKey = null;
            }
            if (publicKeys[pos].keyPair != null) {
                pos2 = getIndex(keyPairs, publicKeys[pos].keyPair);
                keyPairs[pos2].publicKey = null;
            }
            if (publicKeys[pos].certificate != null) {
                pos2 = getIndex(certificates, publicKeys[pos].certificate);
                certificates[pos2].publicKey = null;
            }
            publicKeys = delete(publicKeys, pos);
        }
    }

/**
 *  Method deleteSecretKey
 */
    public void deleteSecretKey(String theAlias) throws GeneralSecurityException {
        // Secret key records carry no links, so the record is simply removed (and, under SYVATIX,
        // also deleted from the hardware store).
        int pos = getIndex(secretKeys, theAlias);
        if (pos >= 0) {
            secretKeys = delete(secretKeys, pos);
        }
    }

/**
 *  Method getAlgorithm
 *  @return The Algorithm
 */
    public String getAlgorithm(String theAlias) {
        String theAlgorithm;
        // Searches the registries in a fixed order: key pairs, public keys, private keys, secret
        // keys, certificates. The first hit supplies the algorithm. For example, for a pair stored
        // as "k", "k_pub" and "k_pri", the alias "k" is answered from the pair record and "k_pub"
        // from the public key record.
        int pos = getIndex(keyPairs, theAlias);
        if (pos >= 0) {
            theAlgorithm = keyPairs[pos].algorithm;
        }
        else {
            pos = getIndex(publicKeys, theAlias);
            if (pos >= 0) {
                theAlgorithm = publicKeys[pos].algorithm;
            }
            else {
                pos = getIndex(privateKeys, theAlias);
                if (pos >= 0) {
                    theAlgorithm = privateKeys[pos].algorithm;
                }
                else {
                    pos = getIndex(secretKeys, theAlias);
                    if (pos >= 0) {
                        theAlgorithm = secretKeys[pos].algorithm;
                    }
                    else {
                        pos = getIndex(certificates, theAlias);
                        if (pos >= 0) {
                            theAlgorithm = certificates[pos].algorithm;
                        }
                        else {
                            // An alias found in no registry gives the text "unknown" rather than
                            // null. Callers such as getSpecFrom can therefore call equals on the
                            // result.
                            theAlgorithm = "unknown";
                        }
                    }
                }
            }
        }
        return theAlgorithm;
    }

/**
 *  Method getAliasInfo
 *  @return The AliasInfo
 */
    public String getAliasInfo(String theAlias) {
        // Builds a multi-line description using the same search order as getAlgorithm. Each linked
        // alias that is set adds one labelled line; the labels are padded so that their colons
        // line up.
        String theAliasInfo = "";
        int pos = getIndex(keyPairs, theAlias);
        if (pos >= 0) {
            theAliasInfo = theAlias+" is a "+keyPairs[pos].algorithm+" Key Pair\n";
            if (keyPairs[pos].publicKey != null) {
                theAliasInfo += " Public Key Alias: "+keyPairs[pos].publicKey+"\n";
            }
            if (keyPairs[pos].privateKey != null) {
                theAliasInfo += "Private Key Alias: "+keyPairs[pos].privateKey+"\n";
            }
            if (keyPairs[pos].certificate != null) {
                theAliasInfo += "Certificate Alias: "+keyPairs[pos].certificate;
            }
        }
        else {
            pos = getIndex(publicKeys, theAlias);
            if (pos >= 0) {
                theAliasInfo = theAlias+" is a "+publicKeys[pos].algorithm+" Public Key\n";
                if (publicKeys[pos].keyPair != null) {
                    theAliasInfo += "   Key Pair Alias: "+publicKeys[pos].keyPair+"\n";
                }
                if (publicKeys[pos].privateKey != null) {
                    theAliasInfo += "Private Key Alias: "+publicKeys[pos].privateKey+"\n";
                }
                if (publicKeys[pos].certificate != null) {
                    theAliasInfo += "Certificate Alias: "+publicKeys[pos].certificate+"\n";
                }
                // Public and private keys add their own toString text after "Value:". Secret keys
                // add a hex form of their encoding instead.
                theAliasInfo += "Value:\n"+getPublicKey(theAlias).toString();
            }
            else {
                pos = getIndex(privateKeys, theAlias);
                if (pos >= 0) {
                    theAliasInfo = theAlias+" is a "+privateKeys[pos].algorithm+" Private Key\n";
                    if (privateKeys[pos].keyPair != null) {
                        theAliasInfo += "   Key Pair Alias: "+privateKeys[pos].keyPair+"\n";
                    }
                    if (privateKeys[pos].publicKey != null) {
                        theAliasInfo += " Public Key Alias: "+privateKeys[pos].publicKey+"\n";
                    }
                    if (privateKeys[pos].certificate != null) {
                        theAliasInfo += "Certificate Alias: "+privateKeys[pos].certificate+"\n";
                    }
                    theAliasInfo += "Value:\n"+getPrivateKey(theAlias).toString();
                }
                else {
                    pos = getIndex(secretKeys, theAlias);
                    if (pos >= 0) {
                        theAliasInfo = theAlias+" is a "+secretKeys[pos].algorithm+" Secret Key\n";
                        theAliasInfo += "Value:\n";
                        // Under SYVATIX the secret key's encoded bytes are not read; a fixed
                        // phrase takes their place.
                        if (provider.getName().equals("SYVATIX")) {
                            theAliasInfo += "hardware protected key";
                        }
                        else {
                            theAliasInfo += RenbeVexUtil.bytes2hex(getSecretKey(theAlias).getEncoded());
                        }
                    }
                    else {
                        pos = getIndex(certificates, theAlias);
                        if (pos >= 0) {
                            theAliasInfo = theAlias+" is a Certificate for a "+certificates[pos].algorithm+" Key Pair\n";
                            if (certificates[pos].keyPair != null) {
                                theAliasInfo += "   Key Pair Alias: "+certificates[pos].keyPair+"\n";
                            }
                            if (certificates[pos].publicKey != null) {
                                theAliasInfo += " Public Key Alias: "+certificates[pos].publicKey+"\n";
                            }
                            if (certificates[pos].privateKey != null) {
                                theAliasInfo += "Private Key Alias: "+certificates[pos].privateKey+"\n";
                            }
                            if (certificates[pos].certificate != null) {
                                theAliasInfo += "Issuer Certificate Alias: "+certificates[pos].certificate;
                            }
                        }
                        else {
                            // An alias found in no registry gives this sentence, not an empty
                            // string.
                            theAliasInfo = theAlias+" does not occur in the Key Store...";
                        }
                    }
                }
            }
        }
        return theAliasInfo;
    }

/**
 *  Method getAliases
 *  @return The Aliases
 */
    public String[] getAliases() {
        // The result has one slot for each record in all five registries. The registries are
        // written back to back at running offsets. For example, 1 secret key and 2 public keys
        // fill slot 0 and then slots 1 and 2, so the private keys start at 3. The whole array is
        // then sorted. An alias held in two registries appears twice.
        String[] theAliases = new String[secretKeys.length+publicKeys.length+privateKeys.length+keyPairs.length+certificates.length];
        for (int i = 0; i < secretKeys.length; i++) {
            theAliases[i] = secretKeys[i].alias;
        }
        int pos = secretKeys.length;
        for (int i = 0; i < publicKeys.length; i++) {
            theAliases[i + pos] = publicKeys[i].alias;
        }
        pos += publicKeys.length;
        for (int i = 0; i < privateKeys.length; i++) {
            theAliases[i + pos] = privateKeys[i].alias;
        }
        pos += privateKeys.length;
        for (int i = 0; i < keyPairs.length; i++) {
            theAliases[i + pos] = keyPairs[i].alias;
        }
        pos += keyPairs.length;
        for (int i = 0; i < certificates.length; i++) {
            theAliases[i + pos] = certificates[i].alias;
        }
        Arrays.sort(theAliases);
        return theAliases;
    }

/**
 *  Method getCertificate
 *  @return The Certificate
 */
    public Certificate getCertificate(String forAlias) {
        // Linear search that returns the first match, or null when none matches. forAlias is the
        // receiver of equals, so a null alias throws NullPointerException once the registry holds
        // a record.
        Certificate cer = null;
        for (int i = 0; i < certificates.length; i++) {
            if (forAlias.equals(certificates[i].alias)) {
                cer = (Certificate) certificates[i].object;
                break;
            }
        }
        return cer;
    }

/**
 *  Method getCertificateAliases
 *  @return The CertificateAliases
 */
    public String[] getCertificateAliases() {
        // The aliases of the certificate registry only, sorted.
        String[] theAliases = new String[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            theAliases[i] = certificates[i].alias;
        }
        Arrays.sort(theAliases);
        return theAliases;
    }

/**
 *  Method getIndex
 *  @return An Index
 */
    private int getIndex(RenbeVexAliasObject[] objects, String theAlias) {
        // Linear scan that returns the index of the first record whose alias equals theAlias, or
        // -1 if there is none. Every caller treats a negative result as "absent". An empty array
        // returns -1 for any input, even null.
        int pos = -1;
        for (int i = 0; i < objects.length; i++) {
            if (theAlias.equals(objects[i].alias)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

/**
 *  Method getKey
 *  @return The Key
 */
    public Key getKey(String forAlias) {
        // Looks in the secret, public and private registries only; key pairs and certificates give
        // null.
        Key key;
        // Returns the first non-null result, trying secret, then public, then private. An alias
        // that matched more than one registry would give the secret key.
        key = getSecretKey(forAlias);
        if (key == null) {
            key = getPublicKey(forAlias);
            if (key == null) {
                key = getPrivateKey(forAlias);
            }
        }
        return key;
    }

/**
 *  Method getKeyAliases
 *  @return The KeyAliases
 */
    public String[] getKeyAliases() {
        // Like getAliases, but the result has room for the secret, public and private registries
        // only, filled in that order before sorting.
        String[] theAliases = new String[secretKeys.length+publicKeys.length+privateKeys.length];
        for (int i = 0; i < secretKeys.length; i++) {
            theAliases[i] = secretKeys[i].alias;
        }
        int pos = secretKeys.length;
        for (int i = 0; i < publicKeys.length; i++) {
            theAliases[i + pos] = publicKeys[i].alias;
        }
        pos += publicKeys.length;
        for (int i = 0; i < privateKeys.length; i++) {
            theAliases[i + pos] = privateKeys[i].alias;
        }
        Arrays.sort(theAliases);
        return theAliases;
    }

/**
 *  Method getKeyPair
 *  @return The KeyPair
 */
    public KeyPair getKeyPair(String forAlias) {
        // Linear search that returns the stored KeyPair itself, or null when the alias is absent.
        KeyPair keyPair = null;
        for (int i = 0; i < keyPairs.length; i++) {
            if (forAlias.equals(keyPairs[i].alias)) {
                keyPair = (KeyPair) keyPairs[i].object;
                break;
            }
        }
        return keyPair;
    }

/**
 *  Method getKeyPairAliases
 *  @return The KeyPairAliases
 */
    public String[] getKeyPairAliases() {
        // The aliases of the key pair registry only, sorted.
        String[] theAliases = new String[keyPairs.length];
        for (int i = 0; i < keyPairs.length; i++) {
            theAliases[i] = keyPairs[i].alias;
        }
        Arrays.sort(theAliases);
        return theAliases;
    }

/**
 *  Method getPrivateKey
 *  @return The PrivateKey
 */
    public PrivateKey getPrivateKey(String forAlias) {
        // The cast matches the type setPrivateKey and setKeyInitial store in this registry.
        PrivateKey privKey = null;
        for (int i = 0; i < privateKeys.length; i++) {
            if (forAlias.equals(privateKeys[i].alias)) {
                privKey = (PrivateKey) privateKeys[i].object;
                break;
            }
        }
        return privKey;
    }

/**
 *  Method getPrivateKeyAliases
 *  @return The PrivateKeyAliases
 */
    public String[] getPrivateKeyAliases() {
        // The aliases of the private key registry only, sorted.
        String[] theAliases = new String[privateKeys.length];
        for (int i = 0; i < privateKeys.length; i++) {
            theAliases[i] = privateKeys[i].alias;
        }
        Arrays.sort(theAliases);
        return theAliases;
    }

/**
 *  Method getPublicKey
 *  @return The PublicKey
 */
    public PublicKey getPublicKey(String forAlias) {
        // The cast matches the type setPublicKey and setKeyInitial store in this registry.
        PublicKey pubKey = null;
        for (int i = 0; i < publicKeys.length; i++) {
            if (forAlias.equals(publicKeys[i].alias)) {
                pubKey = (PublicKey) publicKeys[i].object;
                break;
            }
        }
        return pubKey;
    }

/**
 *  Method getPublicKeyAliases
 *  @return The PublicKeyAliases
 */
    public String[] getPublicKeyAliases() {
        // The aliases of the public key registry only, sorted.
        String[] theAliases = new String[publicKeys.length];
        for (int i = 0; i < publicKeys.length; i++) {
            theAliases[i] = publicKeys[i].alias;
        }
        Arrays.sort(theAliases);
        return theAliases;
    }

/**
 *  Method getSecretKey
 *  @return The SecretKey
 */
    public SecretKey getSecretKey(String forAlias) {
        // The cast matches the type setSecretKey and setKeyInitial store in this registry.
        SecretKey secKey = null;
        for (int i = 0; i < secretKeys.length; i++) {
            if (forAlias.equals(secretKeys[i].alias)) {
                secKey = (SecretKey) secretKeys[i].object;
                break;
            }
        }
        return secKey;
    }

/**
 *  Method getSecretKeyAliases
 *  @return The SecretKeyAliases
 */
    public String[] getSecretKeyAliases() {
        // The aliases of the secret key registry only, sorted.
        String[] theAliases = new String[secretKeys.length];
        for (int i = 0; i < secretKeys.length; i++) {
            theAliases[i] = secretKeys[i].alias;
        }
        Arrays.sort(theAliases);
        return theAliases;
    }

/**
 *  Method getSpecFrom
 *  @return The parameter spec of the key, or null for other algorithms
 */
    public AlgorithmParameterSpec getSpecFrom(String forAlias) {
        AlgorithmParameterSpec ret = null;
        Key key = null;
        // A pair's parameters are read from its public half. Any other alias goes through getKey.
        if (isKeyPair(forAlias)) {
            key = getKeyPair(forAlias).getPublic();
        }
        else {
            key = getKey(forAlias);
        }
        // getAlgorithm checks key pairs first, as the branch above does, so the algorithm and the
        // key come from the same record.
        String algorithm = getAlgorithm(forAlias);
        // Diffie-Hellman keys, under either name, return their DHParameterSpec directly.
        if (algorithm.equals("DH") || algorithm.equals("DiffieHellman")) {
            ret = ((DHKey) key).getParams();
        }
        if (algorithm.equals("DSA")) {
            DSAParams dsaParams = ((DSAKey) key).getParams();
            // The DSA parameters p, q and g are copied into a new DSAParameterSpec. An alias that
            // is absent, or any other algorithm, gives null.
            ret = new DSAParameterSpec(dsaParams.getP(),dsaParams.getQ(),dsaParams.getG());
        }
        return ret;
    }

/**
 *  Method invokeKeyTool
 *  @return A KeyPair
 */
    public KeyPair invokeKeyTool(String newAlias, int keySize) throws Exception {
        // The certificate is kept under newAlias + "_cer", which must be free.
        if (isAlias(newAlias+"_cer")) {
            throw new GeneralSecurityException("Alias "+newAlias+"_cer already exists in KeyStore");
        }
        // The arguments make the JDK keytool generate a DSA key under a fixed temporary alias,
        // distinguished name and password, in temp.keystore. keySize is passed through as given.
        String[] command = new String[16];
        command[0] = "keytool";
        command[1] = "-genkey";
        command[2] = "-alias";
        command[3] = "tempKey";
        command[4] = "-keysize";
        command[5] = Integer.toString(keySize);
        command[6] = "-dname";
        command[7] = "CN=Demo_User,O=Demo_Company,C=NL";
        command[8] = "-keypass";
        command[9] = "temppassword";
        command[10] = "-keystore";
        command[11] = "temp.keystore";
        command[12] = "-storepass";
        // The store password is the same string as the key password. This lets the store and the
        // key be opened later with command[9] alone.
        command[13] = command[9];
        command[14] = "-keyalg";
        command[15] = "DSA";
        // A relative path, so the file is in the process's working directory.
        File JKSFile = new File(command[11]);
        // An old temporary store is removed first, so that keytool creates a new one instead of
        // finding an existing tempKey entry.
        if (JKSFile.exists()) {
            JKSFile.delete();
        }
        KeyStore ks;
        FileInputStream in;
        // Runs keytool directly from the argument array, without a shell, so no argument needs
        // quoting.
        Process proc = Runtime.getRuntime().exec(command);
        BufferedReader bReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line;
        // Blocks until keytool exits. On a non-zero exit code, the lines of its standard output
        // are joined, each followed by "/", into the exception message. For example, the lines "a"
        // and "b" give "a/b/".
        int ret = proc.waitFor();
        try {
            if (ret != 0) {
                String message = "";
                for (line = bReader.readLine(); line != null; line = bReader.readLine()) {
                    message += line+"/";
                }
                throw new Exception(message);
            }
        }
        finally {
            // Runs on both the success and the failure path, so the process's three streams are
            // closed either way.
            bReader.close();
            proc.getErrorStream().close();
            proc.getOutputStream().close();
        }
        // The temporary store is always JKS from the SUN provider, whatever provider this manager
        // uses.
        ks = KeyStore.getInstance("JKS","SUN");
        if (JKSFile.exists()) {
            in = new FileInputStream(JKSFile);
            // The stream is closed and the temporary store deleted also where reading it fails.
            try {
                ks.load(in,command[9].toCharArray());
                // The private key and the certificate are read under the fixed temporary alias.
                // The public key is taken from the self-signed certificate that keytool -genkey
                // writes.
                PrivateKey privKey = (PrivateKey) ks.getKey(command[3],command[9].toCharArray());
                Certificate cer = ks.getCertificate(command[3]);
                PublicKey pubKey = cer.getPublicKey();
                KeyPair keyPair = new KeyPair(pubKey, privKey);
                // Only the certificate enters the registries, under newAlias_cer, which was
                // checked as free at the start. The key pair is returned for the caller to store.
                setCertificateWithoutPublicKey(newAlias+"_cer",cer);
                // Returning from inside the try still runs the finally block, which closes the
                // stream and deletes the temporary file.
                return keyPair;
            }
            finally {
                in.close();
                JKSFile.delete();
            }
        }
        else { 
            // keytool exited with code 0 but left no store file behind.
            throw new IOException("Temporary Key Store File "+command[11]+" Not Found...");
        }
    }

/**
 *  Method isAlias
 *  @return True if there is an entry with Alias
 */
    public boolean isAlias(String theAlias) {
        return isSecretKey(theAlias)||isPublicKey(theAlias)||isPrivateKey(theAlias)||isKeyPair(theAlias)||isCertificate(theAlias);
    }

/**
 *  Method isCertificate
 *  @return True if there is a certificate with Alias
 */
    public boolean isCertificate(String theAlias) {
        int pos = getIndex(certificates, theAlias);
        return (pos >= 0);
    }

/**
 *  Method isKey
 *  @return True if there is a key with Alias
 */
    public boolean isKey(String theAlias) {
        return isSecretKey(theAlias)||isPublicKey(theAlias)||isPrivateKey(theAlias);
    }

/**
 *  Method isKeyPair
 *  @return True if there is a key pair with Alias
 */
    public boolean isKeyPair(String theAlias) {
        int pos = getIndex(keyPairs, theAlias);
        return (pos >= 0);
    }

/**
 *  Method isPrivateKey
 *  @return True if there is a private key with Alias
 */
    public boolean isPrivateKey(String theAlias) {
        int pos = getIndex(privateKeys, theAlias);
        return (pos >= 0);
    }

/**
 *  Method isPublicKey
 *  @return True if there is a public key with Alias
 */
    public boolean isPublicKey(String theAlias) {
        int pos = getIndex(publicKeys, theAlias);
        return (pos >= 0);
    }

/**
 *  Method isSecretKey
 *  @return True if there is a secret key with Alias
 */
    public boolean isSecretKey(String theAlias) {
        int pos = getIndex(secretKeys, theAlias);
        return (pos >= 0);
    }

/**
 *  Method loadKeyStore
 */
    public void loadKeyStore(String theFileName) throws GeneralSecurityException, IOException {
        Enumeration gotAliases;
        String theAlias;
        boolean isCert;
        boolean isKey;
        String privAlias;
        PublicKey pubKey;
        PrivateKey privKey;
        KeyPair keyPair;
        String name;
        String algorithm;
        int pos;
        // The registries are emptied first. If anything below throws, they stay empty or hold only
        // the entries read before the failure.
        clearKeyStore();
        if (provider.getName().equals("SYVATIX")) {
            // Under SYVATIX the store is the CRYPTOKI type, opened with a null stream and the
            // current password; theFileName is not used in this branch.
            wrappingKeyStore = WrappingKeyStore.getInstance("CRYPTOKI", "SYVATIX");
            wrappingKeyStore.load(null, password);
        }
        else {
            File keyStoreFile = new File(theFileName);
            // The KeyStore type is the first value of the provider's "KeyStore" property, and the
            // KeyStore is created with this provider's name.
            keyStore = KeyStore.getInstance(provider.getProperties("KeyStore")[0],provider.getName());
            if (keyStoreFile.exists()) {
                FileInputStream in = new FileInputStream(keyStoreFile);
                try {
                    keyStore.load(in, password);
                }
                finally {
                    in.close();
                }
            }
            else {
                // A missing file fails here, after the registries have already been cleared.
                throw new IOException("Key Store File "+theFileName+" Not Found...");
            }
        }
        if (provider.getName().equals("SYVATIX")) {
            gotAliases = wrappingKeyStore.aliases();
        }
        else {
            gotAliases = keyStore.aliases();
        }
        // For each alias, the key-entry check comes first, so an entry that reports itself as both
        // a key and a certificate is loaded as a key.
        while (gotAliases.hasMoreElements()) {
            theAlias = (String) gotAliases.nextElement();
            if (provider.getName().equals("SYVATIX")) {
                isCert = wrappingKeyStore.isCertificateEntry(theAlias);
                isKey = wrappingKeyStore.isKeyEntry(theAlias);
            }
            else { 
                isCert = keyStore.isCertificateEntry(theAlias);
                isKey = keyStore.isKeyEntry(theAlias);
            }
            if (isKey) {
                if (provider.getName().equals("SYVATIX")) {
                    // SYVATIX entries are already in hardware, so setKeyInitial fills only the
                    // local arrays and skips the duplicate check. Keys of other types are dropped
                    // without error.
                    setKeyInitial(theAlias, wrappingKeyStore.getKey(theAlias, password));
                }
                else if (provider.getName().equals("SUN")||provider.getName().equals("SunJCE")) {
                    // setKey chooses the registry by key type and rejects an alias that is already
                    // taken. Outside SYVATIX, add writes nothing to hardware, so only the local
                    // arrays change.
                    setKey(theAlias, keyStore.getKey(theAlias, password));
                }
                else {
                    setKey(theAlias, keyStore.getKey(theAlias, password));
                }
            }
            else if (isCert) {
                if (provider.getName().equals("SYVATIX")) {
                    // Certificate-only entries are rejected for SYVATIX.
                    throw new KeyStoreException(theAlias+" is Not a Key or Certificate...");
                }
                else {
                    // The public key is taken from the stored certificate.
                    pubKey = keyStore.getCertificate(theAlias).getPublicKey();
                    // A certificate entry is imported only as its public key, under alias +
                    // "_pub", unless the store keeps that key under "_pub" itself. The
                    // certificate itself is not kept.
                    if (!keyStore.isKeyEntry(theAlias+"_pub")) {
                        setKey(theAlias+"_pub", pubKey);
                    }
                }
            }
            else {
                // An entry that is neither a key nor a certificate stops the whole load, with the
                // records read so far left in place.
                throw new KeyStoreException(theAlias+" is Not a Key or Certificate...");
            }
        }
        // Second pass: each public alias ending in "_pub" is cut at its last "_pub" to get a name.
        // If a private key named name + "_pri" exists, a pair record called name is created and
        // all three records are linked both ways. For example, "alice_pub" and "alice_pri" produce
        // a pair "alice". publicKeys is not changed inside the loop, so the bound stays fixed.
        for (int i = 0; i < publicKeys.length; i++) {
            theAlias = publicKeys[i].alias;
            algorithm = publicKeys[i].algorithm;
            if (theAlias.endsWith("_pub")) {
                name = theAlias.substring(0, theAlias.lastIndexOf("_pub"));
                privAlias = name + "_pri";
                if (isPrivateKey(privAlias)) {
                    pubKey = (PublicKey) publicKeys[i].object;
                    privKey = getPrivateKey(privAlias);
                    keyPair = new KeyPair(pubKey, privKey);
                    // addInitial is used, so the pair record is never sent to the hardware store
                    // and the pair name is not checked against existing aliases.
                    keyPairs = addInitial(keyPairs, name, algorithm, keyPair);
                    pos = keyPairs.length - 1;
                    keyPairs[pos].publicKey = theAlias;
                    keyPairs[pos].privateKey = privAlias;
                    // The records are looked up again by alias before their links are set.
                    pos = getIndex(publicKeys, theAlias);
                    publicKeys[pos].keyPair = name;
                    publicKeys[pos].privateKey = privAlias;
                    pos = getIndex(privateKeys, privAlias);
                    privateKeys[pos].keyPair = name;
                    privateKeys[pos].publicKey = theAlias;
                }
            }
        }
    }

/**
 *  Method logOut
 */
    public void logOut() throws GeneralSecurityException, IOException {
        // Only the password and, under SYVATIX, the hardware store are reset. The registries keep
        // their records, and the hardware store is reloaded only if loadKeyStore has created it.
        password = null;
        if (provider.getName().equals("SYVATIX")&&wrappingKeyStore!=null) {
            wrappingKeyStore.load(null, null);
        }
    }

/**
 *  Method saveKeyStore
 */
    public void saveKeyStore(String theFileName) throws GeneralSecurityException, IOException {
        // SYVATIX entries are written through as they are added, so there is nothing to save to a
        // file.
        if (provider.getName().equals("SYVATIX")) {
        }
        else {
            // A new, empty KeyStore is built on each save, so the file ends up holding only what
            // the registries hold at this moment.
            keyStore = KeyStore.getInstance(provider.getProperties("KeyStore")[0],provider.getName());
            keyStore.load(null, null);
            for (int i = 0; i < secretKeys.length; i++) {
                // Secret keys are written with the current password and a null chain.
                keyStore.setKeyEntry(secretKeys[i].alias, (Key) secretKeys[i].object, password, null);
            }
            // A one-element chain whose only element is null, used for the public and private key
            // entries below.
            Certificate[] fakeChain = new Certificate[1];
            if (provider.getName().equals("SUN")||provider.getName().equals("SunJCE")) {
            }
            else {
                for (int i = 0; i < publicKeys.length; i++) {
	            keyStore.setKeyEntry(publicKeys[i].alias, (PublicKey) publicKeys[i].object, password, fakeChain);
                }
            }
            for (int i = 0; i < privateKeys.length; i++) {
                String alias = privateKeys[i].alias;
                if (provider.getName().equals("SUN")||provider.getName().equals("SunJCE")) {
                }
                else {
                    keyStore.setKeyEntry(alias, (PrivateKey) privateKeys[i].object, password, fakeChain);
                }
            }
            if (provider.getName().equals("SUN")||provider.getName().equals("SunJCE")) {
            }
            else {
                // Certificates are written as certificate entries. Key pair records are not
                // written at all; loadKeyStore rebuilds them from matching name_pub and name_pri
                // keys.
                for (int i = 0; i < certificates.length; i++) {
                    keyStore.setCertificateEntry(certificates[i].alias, (Certificate) certificates[i].object);
                }
            }
            // The file is opened only after every entry has been set. If setting an entry throws,
            // the existing file on disk is left untouched, because FileOutputStream truncates only
            // when it opens.
            FileOutputStream out = new FileOutputStream(theFileName);
            try {
                keyStore.store(out, password);
            }
            finally {
                out.close();
            }
        }
    }

/**
 *  Method setCertificate
 */
    public void setCertificate(String newAlias, Certificate newCertificate) throws GeneralSecurityException {
        // Alias "bob" stores the certificate as "bob" and its public key as "bob_pub", linked to
        // each other. Both aliases must be free; the call below checks "bob_pub".
        if (isAlias(newAlias)) {
            throw new GeneralSecurityException("Alias "+newAlias+" already exists in KeyStore");
        }
        else {
            PublicKey pubKey = newCertificate.getPublicKey();
            setPublicKey(newAlias+"_pub", pubKey, newAlias, newCertificate);
        }
    }

/**
 *  Method setCertificateWithoutPublicKey
 */
    private void setCertificateWithoutPublicKey(String newAlias, Certificate newCertificate) throws GeneralSecurityException {
        // No duplicate check is made here; each caller checks isAlias first. The stored algorithm
        // is taken from the certificate's public key.
        certificates = add(certificates, newAlias, newCertificate.getPublicKey().getAlgorithm(), newCertificate);
    }

/**
 *  Method setKey
 */
    public void setKey(String newAlias, Key newKey) throws GeneralSecurityException {
        // The key type is found by trying casts. A ClassCastException moves on to the next type:
        // secret, then public, then private. A null key passes the first cast, and setSecretKey
        // then throws NullPointerException when it reads the algorithm.
        try {
            setSecretKey(newAlias, (SecretKey) newKey);
        }
        catch (ClassCastException e) {
            try {
                setPublicKey(newAlias, (PublicKey) newKey);
            }
            catch (ClassCastException f) {
                try {
                    setPrivateKey(newAlias, (PrivateKey) newKey);
                }
                catch (ClassCastException g) {
                    // A key that is none of the three types is rejected and is not stored.
                    throw new KeyStoreException("Cannot Set Key - Wrong Key Type...");
                }
            }
        }
    }

/**
 *  Method setKeyInitial
 */
    private void setKeyInitial(String newAlias, Key newKey) throws GeneralSecurityException {
        SecretKey secKey;
        PublicKey pubKey;
        PrivateKey privKey;
        // Uses the same cast order as setKey, but records are added with addInitial, so nothing is
        // written to hardware.
        try {
            secKey = (SecretKey) newKey;
            secretKeys = addInitial(secretKeys, newAlias, secKey.getAlgorithm(), secKey);
        }
        catch (ClassCastException e) {
            try {
                pubKey = (PublicKey) newKey;
                publicKeys = addInitial(publicKeys, newAlias, pubKey.getAlgorithm(), pubKey);
            }
            catch (ClassCastException f) {
                try {
                    privKey = (PrivateKey) newKey;
                    privateKeys = addInitial(privateKeys, newAlias, privKey.getAlgorithm(), privKey);
                }
                catch (ClassCastException g) {
                }
            }
        }
    }

/**
 *  Method setKeyPair
 */
    public void setKeyPair(String newPublicAlias, String newPrivateAlias, KeyPair newKeyPair) throws GeneralSecurityException {
        // Both halves are stored under aliases the caller chooses and linked only to each other.
        // No key pair record is created.
        if (isAlias(newPublicAlias)) {
            throw new GeneralSecurityException("Alias "+newPublicAlias+" already exists in KeyStore");
        }
        else if (isAlias(newPrivateAlias)) {
            throw new GeneralSecurityException("Alias "+newPrivateAlias+" already exists in KeyStore");
        }
        else {
            PublicKey pubKey = newKeyPair.getPublic();
            setPublicKey(newPublicAlias, pubKey);
            PrivateKey privKey = newKeyPair.getPrivate();
            setPrivateKey(newPrivateAlias, privKey);
            // add appends, so the two records just stored are the last ones in their registries.
            int pos = publicKeys.length - 1;
            publicKeys[pos].privateKey = newPrivateAlias;
            pos = privateKeys.length - 1;
            privateKeys[pos].publicKey = newPublicAlias;
        }
    }

/**
 *  Method setKeyPair
 */
    public void setKeyPair(String newAlias, KeyPair newKeyPair) throws GeneralSecurityException {
        int pos;
        // Needs three free aliases. For example, "k" needs "k", "k_pub" and "k_pri", for the pair
        // and its two halves.
        if (isAlias(newAlias)) {
            throw new GeneralSecurityException("Alias "+newAlias+" already exists in KeyStore");
        }
        else if (isAlias(newAlias+"_pub")) {
            throw new GeneralSecurityException("Alias "+newAlias+"_pub already exists in KeyStore");
        }
        else if (isAlias(newAlias+"_pri")) {
            throw new GeneralSecurityException("Alias "+newAlias+"_pri already exists in KeyStore");
        }
        else {
            // Under SYVATIX the KeyPair object is not sent to the hardware store, since add would
            // cast it to Key. Only its two halves are stored there.
            if (provider.getName().equals("SYVATIX")) {
                keyPairs = addInitial(keyPairs, newAlias, newKeyPair.getPublic().getAlgorithm(), newKeyPair);
            }
            else {
                keyPairs = add(keyPairs, newAlias, newKeyPair.getPublic().getAlgorithm(), newKeyPair);
            }
            // The halves go through setPublicKey and setPrivateKey, which check their aliases
            // again and, under SYVATIX, write each half to the hardware store.
            setPublicKey(newAlias+"_pub", newKeyPair.getPublic());
            setPrivateKey(newAlias+"_pri", newKeyPair.getPrivate());
            // The three records just appended are found at length - 1 of their registries and
            // linked to each other in full.
            pos = keyPairs.length - 1;
            keyPairs[pos].publicKey = newAlias+"_pub";
            keyPairs[pos].privateKey = newAlias+"_pri";
            pos = publicKeys.length - 1;
            publicKeys[pos].keyPair = newAlias;
            publicKeys[pos].privateKey = newAlias+"_pri";
            pos = privateKeys.length - 1;
            privateKeys[pos].keyPair = newAlias;
            privateKeys[pos].publicKey = newAlias+"_pub";
        }
    }

/**
 *  Method setKeyPair
 */
    public void setKeyPair(String newKeyPairAlias, KeyPair newKeyPair, String newCertificateAlias, Certificate newCertificate) throws GeneralSecurityException {
        // The pair alias and the certificate alias are checked here. The "_pub" and "_pri" aliases
        // are checked inside the two-argument setKeyPair.
        int pos;
        if (isAlias(newKeyPairAlias)) {
            throw new GeneralSecurityException("Alias "+newKeyPairAlias+" already exists in KeyStore");
        }
        else if (isAlias(newCertificateAlias)) {
            throw new GeneralSecurityException("Alias "+newCertificateAlias+" already exists in KeyStore");
        }
        else {
            setKeyPair(newKeyPairAlias, newKeyPair);
            setCertificateWithoutPublicKey(newCertificateAlias, newCertificate);
            // After both appends, the pair, the public key, the private key and the certificate
            // records are all at the end of their registries. Each is linked to the other three.
            pos = keyPairs.length - 1;
            keyPairs[pos].certificate = newCertificateAlias;
            pos = publicKeys.length - 1;
            publicKeys[pos].certificate = newCertificateAlias;
            pos = privateKeys.length - 1;
            privateKeys[pos].certificate = newCertificateAlias;
            pos = certificates.length - 1;
            certificates[pos].keyPair = newKeyPairAlias;
            certificates[pos].publicKey = newKeyPairAlias+"_pub";
            certificates[pos].privateKey = newKeyPairAlias+"_pri";
        }
    }

/**
 *  Method setPassword
 */
    public void setPassword(String newPassword) {
        // For SYVATIX an empty password becomes null. For other providers an empty string gives an
        // empty char array. newPassword must not be null.
        if (provider.getName().equals("SYVATIX")&&newPassword.length()==0) {
            password = null;
        }
        else { 
            password = newPassword.toCharArray();
        }
    }

/**
 *  Method setPrivateKey
 */
    public void setPrivateKey(String newAlias, PrivateKey newPrivateKey) throws GeneralSecurityException {
        // Duplicates are checked against all five registries, not only the private one, so one
        // alias can never name two different entries through these setters.
        if (isAlias(newAlias)) {
            throw new GeneralSecurityException("Alias "+newAlias+" already exists in KeyStore");
        }
        else {
            privateKeys = add(privateKeys, newAlias, newPrivateKey.getAlgorithm(), newPrivateKey);
        }
    }

/**
 *  Method setPrivateKey
 */
    public void setPrivateKey(String newPrivateKeyAlias, PrivateKey newPrivateKey, String newCertificateAlias, Certificate newCertificate) throws GeneralSecurityException {
        // Stores the private key and the certificate under two free aliases and links them to each
        // other only.
        int pos;
        if (isAlias(newPrivateKeyAlias)) {
            throw new GeneralSecurityException("Alias "+newPrivateKeyAlias+" already exists in KeyStore");
        }
        else if (isAlias(newCertificateAlias)) {
            throw new GeneralSecurityException("Alias "+newCertificateAlias+" already exists in KeyStore");
        }
        else {
            setPrivateKey(newPrivateKeyAlias, newPrivateKey);
            setCertificateWithoutPublicKey(newCertificateAlias, newCertificate);
            // add appends, so the records just stored are the last ones in their registries.
            pos = privateKeys.length - 1;
            privateKeys[pos].certificate = newCertificateAlias;
            pos = certificates.length - 1;
            certificates[pos].privateKey = newPrivateKeyAlias;
        }
    }

/**
 *  Method setPublicKey
 */
    public void setPublicKey(String newAlias, PublicKey newPublicKey) throws GeneralSecurityException {
        // The alias must be free in all five registries; when it is, the key is appended, and
        // under SYVATIX it is also written to hardware.
        if (isAlias(newAlias)) {
            throw new GeneralSecurityException("Alias "+newAlias+" already exists in KeyStore");
        }
        else {
            publicKeys = add(publicKeys, newAlias, newPublicKey.getAlgorithm(), newPublicKey);
        }
    }

/**
 *  Method setPublicKey
 */
    public void setPublicKey(String newPublicKeyAlias, PublicKey newPublicKey, String newCertificateAlias, Certificate newCertificate) throws GeneralSecurityException {
        // Stores the public key and the certificate under two free aliases and links them to each
        // other; setCertificate relies on this method to create its pair of records.
        int pos;
        if (isAlias(newPublicKeyAlias)) {
            throw new GeneralSecurityException("Alias "+newPublicKeyAlias+" already exists in KeyStore");
        }
        else if (isAlias(newCertificateAlias)) {
            throw new GeneralSecurityException("Alias "+newCertificateAlias+" already exists in KeyStore");
        }
        else {
            setPublicKey(newPublicKeyAlias, newPublicKey);
            setCertificateWithoutPublicKey(newCertificateAlias, newCertificate);
            // add appends, so the records just stored are the last ones in their registries.
            pos = publicKeys.length - 1;
            publicKeys[pos].certificate = newCertificateAlias;
            pos = certificates.length - 1;
            certificates[pos].publicKey = newPublicKeyAlias;
        }
    }

/**
 *  Method setSecretKey
 */
    public void setSecretKey(String newAlias, SecretKey newSecretKey) throws GeneralSecurityException {
        // The alias must be free in all five registries. The stored algorithm is the secret key's
        // own algorithm name.
        if (isAlias(newAlias)) {
            throw new GeneralSecurityException("Alias "+newAlias+" already exists in KeyStore");
        }
        else {
            secretKeys = add(secretKeys, newAlias, newSecretKey.getAlgorithm(), newSecretKey);
        }
    }

/**
 *  Method unwrapKey
 */
    public Key unwrapKey(Key key, String algorithm, byte[] wrappedKey, String wrappedKeyType) throws GeneralSecurityException, IOException {
        // Wrapping only works through the hardware store. It needs a prior loadKeyStore under
        // SYVATIX.
        if (provider.getName().equals("SYVATIX")) {
            return wrappingKeyStore.unwrapKey(key, algorithm, wrappedKey, wrappedKeyType);
        }
        else {
            throw new GeneralSecurityException("Wrapping not implemented for this Provider...");
        }
    }

/**
 *  Method wrapKey
 */
    public byte[] wrapKey(Key key, String algorithm, Key keyToWrap) throws GeneralSecurityException, IOException {
        if (provider.getName().equals("SYVATIX")) {
            return wrappingKeyStore.wrapKey(key, algorithm, keyToWrap);
        }
        else {
            throw new GeneralSecurityException("Wrapping not implemented for this Provider...");
        }
    }

}
