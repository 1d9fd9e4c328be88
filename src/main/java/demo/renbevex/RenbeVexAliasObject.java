/*
 * Groups an object with its alias, its algorithm name and four optional strings for public key,
 * private key, key pair and certificate, all held in public mutable fields.
 */
package demo.renbevex;

public class RenbeVexAliasObject
{
static final String fileVersion = "FileVersion: " +
"$Source$ $Revision: 28 $";


    public Object			object;
    public String			alias;
    public String			algorithm;
    public String			publicKey;
    public String			privateKey;
    public String			keyPair;
    public String			certificate;
    
    
    /**
     * Shallow copy: object is shared with other, not duplicated.
     */
    public RenbeVexAliasObject(RenbeVexAliasObject other)
    {
    	object = other.object;
    	alias = other.alias;
    	algorithm = other.algorithm;
    	publicKey = other.publicKey;
    	privateKey = other.privateKey;
    	keyPair = other.keyPair;
    	certificate = other.certificate;
    }
    
	/**
	 * Leaves the four key and certificate strings null, for the caller to fill in later through
	 * the public fields.
	 */
	public RenbeVexAliasObject(String newAlias, String newAlgorithm, Object newObject)
	{
		object = newObject;
		alias = newAlias;
		algorithm = newAlgorithm;
		publicKey = null;
		privateKey = null;
		keyPair = null;
		certificate = null;
	}
	
	public String toString()
	{
		// Leaves out object and prints null fields as null, so alias a with algorithm RSA gives "a
		// [RSA,null,null,null,null]".
		return alias + " [" + algorithm + "," + publicKey + "," + privateKey + "," + keyPair + "," + certificate + "]"; 
	}
}
