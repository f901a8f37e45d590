/*
 * Stand-in for the maker's crypto library (not the real library): its KeyGenerator, which looks
 * the algorithm up in the "Lordara" provider and hands the work on to javax.crypto.KeyGenerator.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.GeneralSecurityException;

public class KeyGenerator
{
  private final javax.crypto.KeyGenerator generator;

  private KeyGenerator(javax.crypto.KeyGenerator generator)
  {
    this.generator = generator;
  }

  public static KeyGenerator getInstance(String algorithm) throws GeneralSecurityException
  {
    return new KeyGenerator(javax.crypto.KeyGenerator.getInstance(algorithm, LordaraProvider.NAME));
  }

  public javax.crypto.SecretKey generateKey()
  {
    return generator.generateKey();
  }
}
