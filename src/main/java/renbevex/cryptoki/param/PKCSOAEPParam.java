package renbevex.cryptoki.param;

import renbevex.cryptoki.MechanismParam;

/*    CK_MECHANISM_TYPE      hashAlg;
    CK_RSA_PKCS_MGF_TYPE   mgf;
    CK_RSA_PKCS_OAEP_SOURCE_TYPE source;
    void       *pSourceData;
    unsigned long ulSourceDataLen;
 */
public class PKCSOAEPParam implements MechanismParam {



    /**
     * @cvs $Revision: 28 $
     * @summary Basic OAEP Parameters
     */
    static final String fileVersion = "FileVersion: " + "$Source$ " + "$Revision: 28 $";

    
    public static final int CKG_MGF1_SHA1 = 0x00000001;
    public static final int CKZ_DATA_SPECIFIED = 0x00000001;
    
    /**
     * Defaults set the CKG_MGF1_SHA1 generator and data-specified source; each public field can be
     * reassigned after construction.
     */
    public int hashAlg = 0x00000220; //same as SHA1 in Hashes
    public int mgf = CKG_MGF1_SHA1;
    public int source = CKZ_DATA_SPECIFIED;
    /**
     * Starts null and no constructor or setter here assigns it, so it stays null.
     */
    byte[] sourceData = null;


}
