package renbevex.cryptoki;

/**
 * Represents the <code>CK_MECHANISM</code> struct: a mechanism type and its parameter.
 */
public class Mechanism
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision$";
    int mechanism;
    /**
     * Null stands for a mechanism without a parameter. Nothing here checks that the parameter
     * suits the mechanism type.
     */
    MechanismParam param;

    /**
     * Create a mechanism.
     * 
     * @param mechanism
     *            The CKM_ mechanism type
     * @param param
     *            The parameter of the mechanism, or null if it takes none
     */
    public Mechanism(int mechanism, MechanismParam param)
    {
        // The values are stored as given, with no check that the CKM_ type is one the token
        // supports.
        this.mechanism = mechanism;
        this.param = param;
    }
}
