/*
 * Stand-in for the maker's crypto library (not the real library): its SecretKeyFactory, which
 * looks the algorithm up in the "Lordara" provider and hands the work on to
 * javax.crypto.SecretKeyFactory.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

public class SecretKeyFactory
{
  private final javax.crypto.SecretKeyFactory factory;

  private SecretKeyFactory(javax.crypto.SecretKeyFactory factory)
  {
    this.factory = factory;
  }

  public static SecretKeyFactory getInstance(String algorithm) throws GeneralSecurityException
  {
    return new SecretKeyFactory(javax.crypto.SecretKeyFactory.getInstance(algorithm, LordaraProvider.NAME));
  }

  public SecretKey generateSecret(KeySpec spec) throws GeneralSecurityException
  {
    return (SecretKey)factory.generateSecret(spec);
  }
}
