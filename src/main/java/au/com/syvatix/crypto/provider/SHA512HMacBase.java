/*
 * Provides SHA-512 HMAC on a token slot. The base class gets the slot id and 64, and
 * engineGetMechanism returns a fresh parameterless mechanism on each call.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * A Java HMAC class for SHA512 algorithm.
 */
public class SHA512HMacBase extends BasicMac
{
  static final String fileVersion =
          "FileVersion: $Id: SHA512HMacBase.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA512HMacBase(int slotId)
  {
    // 64 matches SHA-512's 64-byte (512-bit) output, the same size SHA512Base passes.
    super(slotId, 64);
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected Mechanism engineGetMechanism()
  {
    return new Mechanism(625, null);   // CKM_SHA512_HMAC
  } // engineGetMechanism

} // SHA512HMacBase
