/*
 * Wraps the standard Java crypto engines, each requested by name from the one provider whose name
 * RenbeVexProvider gives, for encryption, key and parameter generation, key agreement, MACs,
 * digests and signatures. A single SecureRandom chosen at construction feeds key, key-pair and
 * parameter generation, random bytes, and the encryptions that do not use a password. CBC state is
 * kept across calls: a CBC encrypt stores its IV, a later CBC decrypt or getIv reads it, and setIv
 * replaces it. Default DH and DSA parameter specs are also kept; getDefaultSpec returns them and
 * setDefaultSpec replaces them.
 */
package demo.renbevex;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RenbeVexCrypto
{
static final String fileVersion = "FileVersion: " +
"$Source$ $Revision: 28 $";


    private RenbeVexProvider	provider;
    private SecureRandom	randomizer;
    /**
     * Empty means no IV yet. A CBC encrypt stores the cipher's generated IV here, and a later CBC
     * decrypt uses it.
     */
    private byte[]			iv = new byte[0];
    /**
     * The IV and key of the last CBC encrypt: that IV is not used again with that key.
     */
    private byte[]			usedIv = new byte[0];
    /**
     * Null until the first CBC encrypt; keys are compared with equals, so an equal key object
     * counts as the same key.
     */
    private SecretKey		ivKey = null;
    
	/**
	 * Built in the constructor; setDefaultSpec may replace either spec, and getDefaultSpec
	 * rebuilds a spec set to null from the stored numbers.
	 */
	private DHParameterSpec			dhPar = null;
	private DSAParameterSpec		dsaPar = null;
	private BigInteger				dhPrime;
	private BigInteger				dhGenerator;
	private BigInteger				dsaPrime;
	private BigInteger				dsaGenerator;
	private BigInteger				dsaSubprime;
    /**
     * Cached Class objects for generateSpec, loaded on first use and shared by all instances.
     */
    static Class			dhParamSpecClass;
    static Class			dsaParamSpecClass;
	
    public RenbeVexCrypto(RenbeVexProvider newProvider)
    	throws Throwable
    {
    	provider = newProvider;
    	
        // The provider's SecureRandom property picks the algorithm only when it holds exactly one
        // name; zero or several names fall back to the default.
        String[]	properties = provider.getProperties("SecureRandom");
                
        if (properties.length == 1)
        {
            // Set the preferred source of randomness for this provider.
            randomizer = SecureRandom.getInstance(properties[0]);        
        }
        else
        {
            // Let JCA select one.
            randomizer = new SecureRandom();
        }
        
        // Draws one value so that any self-seeding happens now, rather than on the first use by a
        // key, IV or padding.
        randomizer.nextInt();
        
    	// 2048-bit MODP group of RFC 3526 with generator 2
    	dhPrime = new BigInteger("ffffffffffffffffc90fdaa22168c234" +
    				"c4c6628b80dc1cd129024e088a67cc74020bbea63b139b22" +
    				"514a08798e3404ddef9519b3cd3a431b302b0a6df25f1437" +
    				"4fe1356d6d51c245e485b576625e7ec6f44c42e9a637ed6b" +
    				"0bff5cb6f406b7edee386bfb5a899fa5ae9f24117c4b1fe6" +
    				"49286651ece45b3dc2007cb8a163bf0598da48361c55d39a" +
    				"69163fa8fd24cf5f83655d23dca3ad961c62f356208552bb" +
    				"9ed529077096966d670c354e4abc9804f1746c08ca18217c" +
    				"32905e462e36ce3be39e772c180e86039b2783a2ec07a28f" +
    				"b5c55df06f4c52c9de2bcbf6955817183995497cea956ae5" +
    				"15d2261898fa051015728e5a8aacaa68ffffffffffffffff", 16);
    	dhGenerator = new BigInteger("2");
    	dhPar = new DHParameterSpec(dhPrime, dhGenerator);
    	
    	// 1024-bit DSA parameters, the largest that DSA over SHA-1 takes (q of 160 bits)
    	dsaPrime = new BigInteger("fd7f53811d75122952df4a9c2eece4e7" +
	                    "f611b7523cef4400c31e3f80b6512669455d402251fb593d" +
	                    "8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b7" +
	                    "6b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57" +
	                    "e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675" +
	                    "f3ae2b61d72aeff22203199dd14801c7", 16);
    	dsaSubprime = new BigInteger("9760508f15230bccb292b982a2eb840b" +
    				"f0581cf5", 16);
    	dsaGenerator = new BigInteger("f7e1a085d69b3ddecbbcab5c36b857b9" +
    				"7994afbbfa3aea82f9574c0b3d0782675159578ebad4594f" +
    				"e67107108180b449167123e84c281613b7cf09328cc8a6e1" +
    				"3c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa2135" +
    				"62f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06" +
    				"928b665e807b552564014c3bfecf492a", 16);
    	dsaPar = new DSAParameterSpec(dsaPrime, dsaSubprime, dsaGenerator);
	}
    
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so handlers for the
	 * GeneralSecurityException that generateSpec declares do not catch it.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	public KeyPair createKeyPair(String algorithm, KeySpec publicKey, KeySpec privateKey)
							   throws GeneralSecurityException
	{
		// Both specs go to the same KeyFactory and are converted independently, so each must suit
		// the named algorithm and the provider.
		KeyFactory		kf = KeyFactory.getInstance(algorithm, provider.getName());
		PublicKey		pu = kf.generatePublic(publicKey);
		PrivateKey		pr = kf.generatePrivate(privateKey);
		
		return new KeyPair(pu, pr);
	}
	
	public byte[] decrypt(String algorithm, String password, String salt, int iterations, byte[] in)
				throws GeneralSecurityException
	{
		// The salt is taken with the platform default charset; decrypt needs the same password,
		// salt string, iteration count and algorithm as the matching encrypt.
		PBEKeySpec				pbeKs = new PBEKeySpec(password.toCharArray());
		SecretKeyFactory		skf = SecretKeyFactory.getInstance(algorithm, provider.getName());
		SecretKey				key = skf.generateSecret(pbeKs);
		PBEParameterSpec		pbeSpec = new PBEParameterSpec(salt.getBytes(), iterations);
		Cipher					cipher = Cipher.getInstance(algorithm, provider.getName());		
		
		cipher.init(Cipher.DECRYPT_MODE, key, pbeSpec);
				
		return cipher.doFinal(in);
	}
	
	public byte[] decrypt(String algorithm, String mode, String padding, SecretKey secretKey, byte[] in)
		   throws GeneralSecurityException
	{
		Cipher				cipher = Cipher.getInstance(algorithm + "/" + mode
							+ "/" + padding, provider.getName());
		// Only the exact string CBC uses the stored IV, which must be the one the matching encrypt
		// produced or setIv gave; any other mode or spelling is initialised without an IV.
		if (mode.equals("CBC"))
		{
	        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
		}
		else
		{
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
		}
        
		return cipher.doFinal(in);
	}
	
	public byte[] decrypt(String algorithm, String padding, PrivateKey prvKey, byte[] in)
		   throws GeneralSecurityException
	{
		// The mode is always ECB, giving names such as RSA/ECB/PKCS1Padding.
		Cipher				cipher = Cipher.getInstance(algorithm + "/ECB/" + padding,
								provider.getName());
		cipher.init(Cipher.DECRYPT_MODE, prvKey);
				
		return cipher.doFinal(in);
	}
	
	public byte[] encrypt(String algorithm, String password, String salt, int iterations, byte[] in)
				throws GeneralSecurityException
	{
		PBEKeySpec				pbeKs = new PBEKeySpec(password.toCharArray());
		// Derives the key the same way as the password decrypt, so the output decrypts only with
		// the same password, salt, iteration count and algorithm.
		SecretKeyFactory		skf = SecretKeyFactory.getInstance(algorithm, provider.getName());
		SecretKey				key = skf.generateSecret(pbeKs);
		PBEParameterSpec		pbeSpec = new PBEParameterSpec(salt.getBytes(), iterations);
		Cipher					cipher = Cipher.getInstance(algorithm, provider.getName());		
		
		cipher.init(Cipher.ENCRYPT_MODE, key, pbeSpec);
				
		return cipher.doFinal(in);
	}
	
	public byte[] encrypt(String algorithm, String mode, String padding, SecretKey secretKey, byte[] in)
		   throws GeneralSecurityException
	{
		Cipher				cipher = Cipher.getInstance(algorithm + "/" + mode
							+ "/" + padding, provider.getName());
		if (mode.equals("CBC"))
		{
			// Lets the cipher pick a random IV and keeps it so a later decrypt can use it; so too
			// where the stored IV is the one of the last encryption under the same key.
			if (iv.length == 0 || (secretKey.equals(ivKey) && Arrays.equals(iv, usedIv)))
			{
		        cipher.init(Cipher.ENCRYPT_MODE, secretKey, randomizer);
				iv = cipher.getIV();
			}
			else
			{
				// Uses the IV that was set, which no encryption under this key has used last.
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv), randomizer);
			}
			// Copies the IV so that changes made through getIv, or to the array passed to setIv,
			// leave the record unchanged. Trace: a first call with key K draws IV A and records A
			// and K; a next call with K then draws a new IV, while a call with another key K2
			// instead reuses A.
			usedIv = iv.clone();
			ivKey = secretKey;
		}
		else
		{
			// Modes other than the exact string CBC leave the IV state untouched.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, randomizer);
		}
        
		return cipher.doFinal(in);
	}
	
	public byte[] encrypt(String algorithm, String padding, PublicKey pubKey, byte[] in)
		   throws GeneralSecurityException
	{
		Cipher				cipher = Cipher.getInstance(algorithm + "/ECB/" + padding,
								provider.getName());
		// The random source is handed to the cipher, which may use it for padding; the mode is
		// ECB, as in the private-key decrypt.
		cipher.init(Cipher.ENCRYPT_MODE, pubKey, randomizer);
				
		return cipher.doFinal(in);
	}
	
	public SecretKey generateKey(String secretKeyString, int keySize)
		throws GeneralSecurityException
	{
		KeyGenerator	generator = KeyGenerator.getInstance(secretKeyString, provider.getName());
		
		// keySize is in bits, as KeyGenerator defines it, for example 128 for AES.
		generator.init(keySize, randomizer);
		
		return generator.generateKey();
	}
	
	public SecretKey generateKey(String sKeyStr, byte[] sKeyBytes)
		throws GeneralSecurityException
	{
	    // Uses no provider and no randomness: the bytes become the key as given, and SecretKeySpec
	    // throws IllegalArgumentException on an empty array.
	    return new SecretKeySpec(sKeyBytes, sKeyStr);
	}
	
	public KeyPair generateKeyPair(String keyPairString, int keySize)
			throws GeneralSecurityException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance(keyPairString, provider.getName());
		// keySize is in bits, and the provider picks any other parameters itself.
		generator.initialize(keySize, randomizer);		
		
		return generator.generateKeyPair();
	}
	
	public KeyPair generateKeyPair(String keyPairString, AlgorithmParameterSpec aps)
			throws GeneralSecurityException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance(keyPairString, provider.getName());
		// Takes a parameter spec, such as the ones generateSpec and getDefaultSpec return, so the
		// keys made share that group.
		generator.initialize(aps, randomizer);
		
		return generator.generateKeyPair();
	}
	
	public AlgorithmParameterSpec generateSpec(String pgAlgString, int keySize)
				throws GeneralSecurityException
	{
		AlgorithmParameterGenerator	generator =
							AlgorithmParameterGenerator.getInstance(pgAlgString,
							provider.getName());
       	// Parameters are generated before the name is checked, so a name other than DH,
       	// DiffieHellman or DSA still costs a generation and then returns null.
       	generator.init(keySize, randomizer);		
       		
		AlgorithmParameters	aps = generator.generateParameters();
		AlgorithmParameterSpec	spec = null;
		
		if (pgAlgString.equals("DH") ||
				pgAlgString.equals("DiffieHellman"))
		{
			spec = aps.getParameterSpec(
							dhParamSpecClass != null ? dhParamSpecClass :
							(dhParamSpecClass = loadClass("javax.crypto.spec.DHParameterSpec")));
		}
		else if (pgAlgString.equals("DSA"))
		{
			spec = aps.getParameterSpec(
							dsaParamSpecClass != null ? dsaParamSpecClass :
							(dsaParamSpecClass = loadClass("java.security.spec.DSAParameterSpec")));
		}
		
		return spec;
	}
	
	/**
	 * Gives the value set by setDefaultSpec, or the built-in parameters where none is set. Other
	 * names than DH, DiffieHellman and DSA return null.
	 */
	public AlgorithmParameterSpec getDefaultSpec(String pgAlgString)
	{
		if (pgAlgString.equals("DH") ||
				pgAlgString.equals("DiffieHellman"))
		{
			if (dhPar == null) dhPar = new DHParameterSpec(dhPrime, dhGenerator);
			return dhPar;
		}
		
		// Runs before the DSA test, so a null dsaPar is rebuilt on any non-DH call, not only for
		// DSA.
		if (dsaPar == null) dsaPar = new DSAParameterSpec(dsaPrime, dsaSubprime, dsaGenerator);
		if (pgAlgString.equals("DSA"))
		{
			return dsaPar;
		}
		
		return null;
	}
	
	public byte[] getIv()
	{
		// Returns the stored array itself, not a copy; it stays empty until a CBC encrypt or
		// setIv.
		return iv;
	}
	
	public byte[] getRandomBytes(int nBytes)
	{
		// An nBytes of zero gives an empty array, and a negative count throws
		// NegativeArraySizeException.
		byte[]		ba = new byte[nBytes];
		
		randomizer.nextBytes(ba);
		
		return ba;
	}
	
	public SecretKey keyAgree(String keyAgreeString, String keyAlgorithm,
					PublicKey publicKey, PrivateKey privateKey)
					throws GeneralSecurityException
	{
		KeyAgreement		agreement =
						KeyAgreement.getInstance(keyAgreeString, provider.getName());
		
		// A single doPhase marked last makes this a two-party agreement; keyAlgorithm names the
		// kind of SecretKey built from the shared secret.
		agreement.init (privateKey);
		agreement.doPhase (publicKey, true);
		return agreement.generateSecret(keyAlgorithm);
	}
	
	public byte[] keyAgree(String keyAgreeString,
			PublicKey publicKey, PrivateKey privateKey)
			throws GeneralSecurityException
	{
		KeyAgreement		agreement =
						KeyAgreement.getInstance(keyAgreeString, provider.getName());
		
		agreement.init (privateKey);
		agreement.doPhase (publicKey, true);
		// Returns the raw shared secret rather than a typed key.
		return agreement.generateSecret();
	}
	
	public byte[] mac(String macString, SecretKey key, byte[] in)
		   throws GeneralSecurityException
	{
	    // A new Mac is made on each call, so calls share no state; the key must suit macString.
	    Mac	mac = Mac.getInstance(macString, provider.getName());
	    
	    mac.init(key);
	    return mac.doFinal(in);
	}
	
	public byte[] messageDigest(String messageDigestString, byte[] in)
			throws GeneralSecurityException
	{
		MessageDigest 	md = MessageDigest.getInstance(messageDigestString, provider.getName());
		
		return md.digest(in);
	}
	
	public void setDefaultSpec(String pgAlgString, AlgorithmParameterSpec aps)
		throws GeneralSecurityException
	{
		if (pgAlgString.equals("DH") ||
				pgAlgString.equals("DiffieHellman"))
		{
			// The casts throw ClassCastException for a spec of the other kind, and names other
			// than these three are ignored; null clears the spec, so getDefaultSpec rebuilds the
			// built-in one.
			dhPar = (DHParameterSpec)aps;
		}
		else if (pgAlgString.equals("DSA"))
		{
			dsaPar = (DSAParameterSpec)aps;
		}
	}
	
	public void setIv(byte[] newIv)
	{
		// Stores the caller's array without copying it. The next CBC encrypt uses it unless it
		// equals the last used IV under the same key, and a CBC decrypt uses it directly.
		iv = newIv;
	}
	
	public byte[] sign(String signatureString, PrivateKey privateKey, byte[] data)
			throws GeneralSecurityException
	{
		Signature		sig = Signature.getInstance(signatureString, provider.getName());
		
		sig.initSign(privateKey);
		sig.update(data);
		return sig.sign();
	}
	
	public boolean verify(String signatureString, PublicKey publicKey, byte[] signedData, byte[] signature)
			throws GeneralSecurityException
	{
		Signature		sig = Signature.getInstance(signatureString, provider.getName());
		
		sig.initVerify(publicKey);
		sig.update(signedData);
		// Returns false for a signature that does not match, while a malformed signature can raise
		// SignatureException instead.
		return sig.verify(signature);		
	}
}
