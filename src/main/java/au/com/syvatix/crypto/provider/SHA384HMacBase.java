/*
 * Provides SHA-384 HMAC on a token slot. The base class gets the slot id and 48, and
 * engineGetMechanism returns a fresh parameterless mechanism on each call.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * A Java HMAC class for SHA384 algorithm.
 */
public class SHA384HMacBase extends BasicMac
{
  static final String fileVersion =
          "FileVersion: $Id: SHA384HMacBase.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA384HMacBase(int slotId)
  {
    // 48 matches SHA-384's 48-byte (384-bit) output, the same size SHA384Base passes.
    super(slotId, 48);
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected Mechanism engineGetMechanism()
  {
    return new Mechanism(609, null);   // CKM_SHA384_HMAC
  } // engineGetMechanism

} // SHA384HMacBase
