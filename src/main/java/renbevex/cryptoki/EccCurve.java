package renbevex.cryptoki;

/**
 * Represents a named elliptic curve.
 */
public class EccCurve
{

    /**
     * Marker for revision tracking only.
     */
    static final String fileVersion =
	    "FileVersion: $Source$ $Revision: 28 $";
    /**
     * The name is kept as given and looked up natively on every getCurve call, so an unknown name
     * shows up only then.
     */
    private String curve_name;

    /**
     * Construct an ECCP curve
     * 
     * @param curve_name
     *            the curve name
     */
    public EccCurve(String curve_name)
    {
        this.curve_name = curve_name;
    }

    /**
     * Get the DER-encoded identifier of the named curve.
     * 
     * @param curve_name
     *            the name of the curve to look up
     * @return a byte array which is a DER-encoded ID for the curve
     */
    private native static byte[] CT_DerEncodedNamedCurve(String curve_name);

    /**
     * Checks if the curve represented by this <code>EccCurve</code> object is the
     * same as the supplied one.
     * 
     * @param curve
     *            the curve to check against
     * @return true if the curves are equivalent or false if not
     */
    public boolean compareTo(EccCurve curve)
    {
        // Both encodings are computed here, but only this curve's is checked again below, because
        // compareTo(byte[]) calls getCurve a second time.
        byte[] curve1 = getCurve();
        byte[] curve2 = curve.getCurve();
        // An unresolved curve on either side counts as unequal, even if both names are identical.
        if ((curve1 == null) || (curve2 == null))
            return false;
        return compareTo(curve2);
    }

    /**
     * Checks if the curve represented by this <code>EccCurve</code> object is the
     * same as the suplied byte array.
     * 
     * @param curve
     *            the byte array to check against
     * @return true if the curves are the same, or false otherwise
     */
    public boolean compareTo(byte[] curve)
    {
        byte[] curve1 = getCurve();
        boolean equal = true;
        if ((curve1 == null) || (curve == null))
            return false;
        // The loop checks every byte, without stopping at the first difference.
        for (int idx = 0; idx < Math.min(curve1.length, curve.length); idx++)
        {
            // The length check inside the loop only ends it early; the final check below still
            // rejects arrays of different length.
            if (curve1.length != curve.length)
                break;
            if (curve1[idx] != curve[idx])
                equal = false;
        }
        // Equal only when lengths match and every byte matched, e.g. {6,8} and {6,8,1} are
        // unequal.
        if (equal && (curve1.length == curve.length))
            return true;
        else
            return false;
    }

    /**
     * Get the curve as a DER encoded identifier.
     * 
     * @return A byte array of DER encoded curve ID
     */
    public byte[] getCurve()
    {
        // Each call makes a new native lookup; nothing is cached.
        return CT_DerEncodedNamedCurve(curve_name);
    }

    /**
     * Return the name of the curve.
     * 
     * @return the name of the curve
     */
    public String getCurveName()
    {
        return curve_name;
    }
}
