/*
 * Provides SHA-1 HMAC on a token slot. The base class gets the slot id and 20, and
 * engineGetMechanism returns a fresh parameterless mechanism on each call.
 */
package au.com.syvatix.crypto.provider;

import renbevex.cryptoki.Mechanism;

/**
 * A Java HMAC class for SHA1 algorithm.
 */
public class SHA1HMacBase extends BasicMac
{
  static final String fileVersion =
          "FileVersion: $Id: SHA1HMacBase.java 2916 2006-02-09 21:28:18Z devuser $ $Revision: 2916 $";

  //////////////////////////////////////////////////////////////////////
  // constructor
  protected SHA1HMacBase(int slotId)
  {
    // 20 matches SHA-1's 20-byte (160-bit) output, the same size SHA1Base passes.
    super(slotId, 20);
  } // constructor

  //////////////////////////////////////////////////////////////////////
  // operations
  protected Mechanism engineGetMechanism()
  {
    return new Mechanism(545, null);   // CKM_SHA_1_HMAC
  } // engineGetMechanism

} // SHA1HMacBase
