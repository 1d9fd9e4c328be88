/*
 * Binds the shared RSA key pair generator to slot 0 by passing 0 to its base.
 */
package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.RSAKeyPairGeneratorBase;

public class RSAKeyPairGenerator
    extends RSAKeyPairGeneratorBase
{

    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    public RSAKeyPairGenerator()
    {
        super(0);
    }
}
