/*
 * Provides SHA-256 HMAC on a token slot. The base class gets the slot id and 32, and
 * engineGetMechanism returns a fresh parameterless mechanism on each call.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * A Java HMAC class for SHA256 algorithm.
 */
public class SHA256HMacBase extends BasicMac
{
  static final String fileVersion =
          "FileVersion: $Id: SHA256HMacBase.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA256HMacBase(int slotId)
  {
    // 32 matches SHA-256's 32-byte (256-bit) output, the same size SHA256Base passes.
    super(slotId, 32);
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected Mechanism engineGetMechanism()
  {
    return new Mechanism(593, null);   // CKM_SHA256_HMAC
  } // engineGetMechanism

} // SHA256HMacBase
