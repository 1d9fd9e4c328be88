/*
 * Binds the shared XOR key derivation engine to slot 0 by passing 0 to its base.
 */
package au.com.syvatix.crypto.provider.slot0;

import au.com.syvatix.crypto.provider.XorKeyDeriveBase;

public class XorKeyDerive
    extends XorKeyDeriveBase
{

    static final String fileVersion = "FileVersion: $Id$ $Revision$";

    public XorKeyDerive()
    {
        super(0);
    }
}
