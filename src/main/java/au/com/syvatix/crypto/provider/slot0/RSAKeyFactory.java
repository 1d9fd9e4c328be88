/*
 * Binds the RSA key factory to slot 0, giving the JCA the public no-argument class that the slot 0
 * entry in the provider names.
 */
package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.RSAKeyFactoryBase;

public class RSAKeyFactory
    extends RSAKeyFactoryBase
{

    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    public RSAKeyFactory()
    {
        super(0);
    }
}
