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
     * Shallow copy: object is shared with jpao, not duplicated.
     */
    public RenbeVexAliasObject(RenbeVexAliasObject jpao)
    {
    	object = jpao.object;
    	alias = jpao.alias;
    	algorithm = jpao.algorithm;
    	publicKey = jpao.publicKey;
    	privateKey = jpao.privateKey;
    	keyPair = jpao.keyPair;
    	certificate = jpao.certificate;
    }
    
	/**
	 * The key and certificate fields start null and are filled in later by whoever holds this
	 * object.
	 */
	public RenbeVexAliasObject(String alias2, String algorithm2, Object object2)
	{
		object = object2;
		alias = alias2;
		algorithm = algorithm2;
		publicKey = null;
		privateKey = null;
		keyPair = null;
		certificate = null;
	}
	
	public String toString()
	{
		// Fields still unset print as "null".
		return alias + " [" + algorithm + "," + publicKey + "," + privateKey + "," + keyPair + "," + certificate + "]"; 
	}
}
