package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.CryptokiKeyStoreBase;

/**
 * JCE compliant keystore implementation. It is by default backed by slot 0.
 * 
 * @see au.com.syvatix.crypto.provider.CryptokiKeyStoreBase
 */
public class CryptokiKeyStore
    extends CryptokiKeyStoreBase
{
    static final String fileVersion = "FileVersion: $Id: CryptokiKeyStore.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    /**
     * Constructor defaults to using slot0 as the base Cryptoki implemenatation.
     */
    public CryptokiKeyStore()
    {
        // Slot 0 is fixed. Entries are read from and stored to slot 0 only.
        super(0);
    }

}
