package renbevex.cryptoki;

/**
 * Represents a slot of the cryptoki library.
 */
public class Slot
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision$";
    /**
     * Only a number. Creating a Slot does not check that a slot with this ID exists.
     */
    int slotId;

    /**
     * Create a slot. No cryptoki call is made.
     * 
     * @param slotId
     *            The ID of the slot
     */
    Slot(int slotId)
    {
        // The ID is not checked against the slot list here.
        this.slotId = slotId;
    }

    /**
     * Get the ID of this slot.
     * 
     * @return the slot ID
     */
    public int getSlotId()
    {
        return slotId;
    }

    /**
     * Get the mechanisms the token in this slot supports. Uses the
     * C_GetMechanismList function.
     * 
     * @return an array of CKM_ mechanism types
     */
    public native int[] getMechanismList();

    /**
     * Open a read/write session on this slot. Uses the C_OpenSession function.
     * 
     * @return the new session
     */
    public native Session openSession();
}
