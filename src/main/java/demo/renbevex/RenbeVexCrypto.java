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
     * Empty means no IV yet. The first CBC encrypt stores the cipher's generated IV here, and
     * every later CBC encrypt and decrypt reuses it.
     */
    private byte[]			iv = new byte[0];
    
	private DHParameterSpec			dhPar = null;
	private DSAParameterSpec		dsaPar = null;
	private BigInteger				dhPrime;
	private BigInteger				dhGenerator;
	private BigInteger				dsaPrime;
	private BigInteger				dsaGenerator;
	private BigInteger				dsaSubprime;
    static Class			dhParamSpecClass;
    static Class			dsaParamSpecClass;
	
    public RenbeVexCrypto(RenbeVexProvider provider2)
    	throws Throwable
    {
    	provider = provider2;
    	
        // Exactly one configured SecureRandom name selects that algorithm; zero or several fall
        // back to the JCA default.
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
        
        // Drawing one value up front makes the generator seed itself now rather than during the
        // first crypto call.
        randomizer.nextInt();
        
    	dhPrime = new BigInteger("d899ab2f685748b9ecc46f2065f15d10" +
    				"894423707bdbc353835c52b03556e6516d91d817d74a858e" + 
    				"c9ac325c97985352867e6692ab18337ab7159c447befc10b", 16);
    	dhGenerator = new BigInteger("2");
    	dhPar = new DHParameterSpec(dhPrime, dhGenerator);
    	
    	dsaPrime = new BigInteger("fca682ce8e12caba26efccf7110e526d" +
	                    "b078b05edecbcd1eb4a208f3ae1617ae01f35b91a47e6df6" + 
	                    "3413c5e12ed0899bcd132acd50d99151bdc43ee737592e17", 16);
    	dsaSubprime = new BigInteger("962eddcc369cba8ebb260ee6b6a126d9" +
    				"346e38c5", 16);
    	dsaGenerator = new BigInteger("678471b27a9cf44ee91a49c5147db1a9" +
    				"aaf244f05a434d6486931d2d14271b9e35030b71fd73da17" +
    				"9069b32e2935630e1c2062354d0da20a6c416e50be794ca4", 16);
    	dsaPar = new DSAParameterSpec(dsaPrime, dsaSubprime, dsaGenerator);
	}
    
	/**
	 * Turns a missing class into an Error, so callers need no checked exception handling.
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
		KeyFactory		kf = KeyFactory.getInstance(algorithm, provider.getName());
		PublicKey		pu = kf.generatePublic(publicKey);
		PrivateKey		pr = kf.generatePrivate(privateKey);
		
		return new KeyPair(pu, pr);
	}
	
	public byte[] decrypt(String algorithm, String password, String salt, int iterations, byte[] in)
				throws GeneralSecurityException
	{
		PBEKeySpec				pbeKs = new PBEKeySpec(password.toCharArray());
		SecretKeyFactory		skf = SecretKeyFactory.getInstance(algorithm, provider.getName());
		SecretKey				key = skf.generateSecret(pbeKs);
		PBEParameterSpec		pbeSpec = new PBEParameterSpec(salt.getBytes(), iterations);
		Cipher					cipher = Cipher.getInstance(algorithm, provider.getName());		
		
		cipher.init(Cipher.DECRYPT_MODE, key, pbeSpec);
				
		return cipher.doFinal(in);
	}
	
	/**
	 * In CBC mode the shared iv must already hold the IV used for encryption. Other modes take no
	 * IV.
	 */
	public byte[] decrypt(String cipherText, String mode, String padding, SecretKey pubKey, byte[] in)
		   throws GeneralSecurityException
	{
		Cipher				cipher = Cipher.getInstance(cipherText + "/" + mode
							+ "/" + padding, provider.getName());
		if (mode.equals("CBC"))
		{
	        cipher.init(Cipher.DECRYPT_MODE, pubKey, new IvParameterSpec(iv));
		}
		else
		{
			cipher.init(Cipher.DECRYPT_MODE, pubKey);
		}
        
		return cipher.doFinal(in);
	}
	
	public byte[] decrypt(String cipherText, String padding, PrivateKey prvKey, byte[] in)
		   throws GeneralSecurityException
	{
		Cipher				cipher = Cipher.getInstance(cipherText + "/ECB/" + padding,
								provider.getName());
		cipher.init(Cipher.DECRYPT_MODE, prvKey);
				
		return cipher.doFinal(in);
	}
	
	public byte[] encrypt(String algorithm, String password, String salt, int iterations, byte[] out)
				throws GeneralSecurityException
	{
		PBEKeySpec				pbeKs = new PBEKeySpec(password.toCharArray());
		SecretKeyFactory		skf = SecretKeyFactory.getInstance(algorithm, provider.getName());
		SecretKey				key = skf.generateSecret(pbeKs);
		PBEParameterSpec		pbeSpec = new PBEParameterSpec(salt.getBytes(), iterations);
		Cipher					cipher = Cipher.getInstance(algorithm, provider.getName());		
		
		cipher.init(Cipher.ENCRYPT_MODE, key, pbeSpec);
				
		return cipher.doFinal(out);
	}
	
	public byte[] encrypt(String cipherText, String mode, String padding, SecretKey pubKey, byte[] out)
		   throws GeneralSecurityException
	{
		Cipher				cipher = Cipher.getInstance(cipherText + "/" + mode
							+ "/" + padding, provider.getName());
		if (mode.equals("CBC"))
		{
			// Lets the cipher pick a random IV and keeps it so a later decrypt can use it.
			if (iv.length == 0)
			{
		        cipher.init(Cipher.ENCRYPT_MODE, pubKey, randomizer);
				iv = cipher.getIV();
			}
			else
			{
				// Reuses the stored IV, so repeated encryptions under the same key share one IV.
				cipher.init(Cipher.ENCRYPT_MODE, pubKey, new IvParameterSpec(iv), randomizer);
			}
		}
		else
		{
			cipher.init(Cipher.ENCRYPT_MODE, pubKey, randomizer);
		}
        
		return cipher.doFinal(out);
	}
	
	public byte[] encrypt(String cipherText, String padding, PublicKey pubKey, byte[] out)
		   throws GeneralSecurityException
	{
		Cipher				cipher = Cipher.getInstance(cipherText + "/ECB/" + padding,
								provider.getName());
		cipher.init(Cipher.ENCRYPT_MODE, pubKey, randomizer);
				
		return cipher.doFinal(out);
	}
	
	public SecretKey generateKey(String secretKeyString, int keySize)
		throws GeneralSecurityException
	{
		KeyGenerator	generator = KeyGenerator.getInstance(secretKeyString, provider.getName());
		
		generator.init(keySize, randomizer);
		
		return generator.generateKey();
	}
	
	public SecretKey generateKey(String sKeyStr, byte[] sKeyBytes)
		throws GeneralSecurityException
	{
	    SecretKeySpec   sKeySpec = new SecretKeySpec(sKeyBytes, sKeyStr);

	    return sKeySpec;
	}
	
	public KeyPair generateKeyPair(String keyPairString, int keySize)
			throws GeneralSecurityException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance(keyPairString, provider.getName());
		generator.initialize(keySize, randomizer);		
		
		return generator.generateKeyPair();
	}
	
	public KeyPair generateKeyPair(String keyPairString, AlgorithmParameterSpec aps)
			throws GeneralSecurityException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance(keyPairString, provider.getName());
		generator.initialize(aps, randomizer);
		
		return generator.generateKeyPair();
	}
	
	public AlgorithmParameterSpec generateSpec(String pgAlgString, int keySize)
				throws GeneralSecurityException
	{
		AlgorithmParameterGenerator	generator =
							AlgorithmParameterGenerator.getInstance(pgAlgString,
							provider.getName());
       	// keySize is the size passed to the provider's parameter generator.
       	generator.init(keySize, randomizer);		
       		
		AlgorithmParameters	aps = generator.generateParameters();
		AlgorithmParameterSpec	spec = null;
		
		// Only DH/DiffieHellman and DSA are converted; any other name returns null. The spec
		// classes are loaded once and cached in static fields.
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
	 * Rebuilds the built-in parameters every call, discarding any value set by setDefaultSpec. The
	 * DSA spec is rebuilt even for non-DSA names, which then return null.
	 */
	public AlgorithmParameterSpec getDefaultSpec(String pgAlgString)
	{
		if (pgAlgString.equals("DH") ||
				pgAlgString.equals("DiffieHellman"))
		{
			dhPar = new DHParameterSpec(dhPrime, dhGenerator);
			return dhPar;
		}
		
		dsaPar = new DSAParameterSpec(dsaPrime, dsaSubprime, dsaGenerator);
		if (pgAlgString.equals("DSA"))
		{
			return dsaPar;
		}
		
		return null;
	}
	
	/**
	 * Returns the shared array itself, not a copy, so changes by the caller affect later CBC
	 * operations.
	 */
	public byte[] getIv()
	{
		return iv;
	}
	
	public byte[] getRandomBytes(int nBytes)
	{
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
		
		agreement.init (privateKey);
		// true marks this as the last phase, which fits two-party agreement only.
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
		return agreement.generateSecret();
	}
	
	public byte[] mac(String macString, SecretKey key, byte[] in)
		   throws GeneralSecurityException
	{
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
	
	/**
	 * aps must match the algorithm's spec type or the cast throws ClassCastException. Unknown
	 * names are silently ignored.
	 */
	public void setDefaultSpec(String pgAlgString, AlgorithmParameterSpec aps)
		throws GeneralSecurityException
	{
		if (pgAlgString.equals("DH") ||
				pgAlgString.equals("DiffieHellman"))
		{
			dhPar = (DHParameterSpec)aps;
		}
		else if (pgAlgString.equals("DSA"))
		{
			dsaPar = (DSAParameterSpec)aps;
		}
	}
	
	/**
	 * Stores the caller's array without copying. Passing an empty array makes the next CBC encrypt
	 * generate a new IV.
	 */
	public void setIv(byte[] newIv)
	{
		iv = newIv;
	}
	
	public byte[] sign(String signatureString, PrivateKey privateKey, byte[] out)
			throws GeneralSecurityException
	{
		Signature		sig = Signature.getInstance(signatureString, provider.getName());
		
		sig.initSign(privateKey);
		sig.update(out);
		return sig.sign();
	}
	
	/**
	 * signedData is the message and out is the signature being checked.
	 */
	public boolean verify(String signatureString, PublicKey publicKey, byte[] signedData, byte[] out)
			throws GeneralSecurityException
	{
		Signature		sig = Signature.getInstance(signatureString, provider.getName());
		
		sig.initVerify(publicKey);
		sig.update(signedData);
		return sig.verify(out);		
	}
}
