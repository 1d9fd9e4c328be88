/*
 * Serves the Java SecureRandom interface from the token's generator, through a single session
 * opened for the slot at construction.
 */
package au.com.syvatix.crypto.provider;

import java.security.SecureRandomSpi;

import renbevex.cryptoki.Cryptoki;
import renbevex.cryptoki.Session;

/**
 * Random numbers from the random number generator of the token.
 */
public class CryptokiRandomBase
    extends SecureRandomSpi
{
  static final String fileVersion =
      "FileVersion: $Id$ $Revision$";

  private Session session;

  protected
  CryptokiRandomBase( int slotIndex )
  {
    session = Cryptoki.getSlot ( slotIndex ).openSession();
  }

  protected byte[]
  engineGenerateSeed( int numBytes )
  {
    // Seed bytes come from the same token generator as nextBytes.
    byte[] seed = new byte[numBytes];
    engineNextBytes ( seed );
    return seed;
  }

  protected void
  engineNextBytes( byte[] bytes )
  {
    session.generateRandom ( bytes, 0, bytes.length );
  }

  protected void
  engineSetSeed( byte[] seed )
  {
    // The seed is handed to the token's generator; nothing is kept here.
    session.seedRandom ( seed, 0, seed.length );
  }
}
