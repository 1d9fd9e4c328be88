package renbevex.cryptoki;

/**
 * An object that represents the <code>CK_INFO</code> struct.
 */
public class CryptokiInfo
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision: 28 $";
    /**
     * Fields are package-private and set only through the package-private constructor, so outside
     * code reads them only through the getters.
     */
    int cryptokiVersion;
    String manufacturerID;
    int flags;
    String libraryDescription;
    int libraryVersion;

    /**
     * Create a CryptokiInfo object.
     * 
     * @param cryptokiVersion
     *            The version of the cryptoki library installed
     * @param manufacturerID
     *            The manufacturer of the cryptoki library
     * @param flags
     *            This is reserved for future use
     * @param libraryDescription
     *            A description of the library
     * @param libraryVersion
     *            The version of the library installed
     */
    CryptokiInfo(int cryptokiVersion, String manufacturerID, int flags,
            String libraryDescription, int libraryVersion)
    {
        // Strings are stored as passed; nothing here trims padding or checks for null.
        this.cryptokiVersion = cryptokiVersion;
        this.manufacturerID = manufacturerID;
        this.flags = flags;
        this.libraryDescription = libraryDescription;
        this.libraryVersion = libraryVersion;
    }

    /**
     * Get the cryptoki library version installed on the system.
     * 
     * @return The cryptoki library version installed
     */
    public int getCryptokiVersion()
    {
        return cryptokiVersion;
    }

    /**
     * Get the flags for the cryptoki library.
     * 
     * @return The flags for the cryptoki library
     */
    public int getFlags()
    {
        return flags;
    }

    /**
     * Get the description of the library installed on the system.
     * 
     * @return The description of the library installed on the system
     */
    public String getLibraryDescription()
    {
        return libraryDescription;
    }

    /**
     * Get the library version.
     * 
     * @return The library version
     */
    public int getLibraryVersion()
    {
        return libraryVersion;
    }

    /**
     * Get the manufacturer of the cryptoki library.
     * 
     * @return The manufacturer of the cryptoki library
     */
    public String getManufacturerID()
    {
        return manufacturerID;
    }

}
