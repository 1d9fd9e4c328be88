/*
 * Fixes DSAKeyPairGeneratorBase to slot 0 by passing zero to its constructor, and overrides
 * nothing.
 */
package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.DSAKeyPairGeneratorBase;

public class DSAKeyPairGenerator
    extends DSAKeyPairGeneratorBase
{

    static final String fileVersion = "FileVersion: $Id: DSAKeyPairGenerator.java 2916 2006-02-09 21:28:18Z jdoe $ $Revision: 2916 $";

    public DSAKeyPairGenerator()
    {
        super(0);
    }
}
