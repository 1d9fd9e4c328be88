package renbevex.cryptoki;

/**
 * Object which represents a library on the machine.
 */
public class Cryptoki
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision: 28 $";

    static
    {
        // Every native method in this package depends on this load, so the class must be
        // initialized before any of them runs.
        System.loadLibrary("jcryptoki");
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private Cryptoki()
    {}

    /**
     * Calls C_Finalize.
     */
    public native static void C_Finalize();

    /**
     * Calls C_Initialize.
     */
    public native static void C_Initialize();

    /**
     * Get information about the cryptoki library. Uses the C_GetInfo function.
     * 
     * @return information about the cryptoki library
     */
    public static native CryptokiInfo getInfo();

    /**
     * Return a slot for the specified slot id. No cryptoki calls will be made at
     * this stage so we don't know if the slot is valid at this time.
     * 
     * @param slotId
     *            The ID of the slot to return
     * @return The slot with the specified slot id
     */
    public static Slot getSlot(int slotId)
    {
        // Creating the Slot does no native call, so an invalid id surfaces only on first use.
        return new Slot(slotId);
    }

    /**
     * Get the list of slots for this library. Uses the C_GetSlotList function.
     * 
     * @return an array of slots
     * @param tokenPresent
     *            true if only slots with tokens present should be returned
     */
    public static native Slot[] getSlotList(boolean tokenPresent);

    /**
     * Calls C_WaitForSlotEvent.
     * 
     * @param dontBlock
     *            If true, return immediately
     * @return a slot with an event available, else null
     */
    public static native Slot waitForSlotEvent(boolean dontBlock);
}
