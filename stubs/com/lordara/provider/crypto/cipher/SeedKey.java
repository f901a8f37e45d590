/*
 * Stand-in for the maker's crypto library (not the real library): a raw SEED key.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKey;

import javax.crypto.spec.SecretKeySpec;

public class SeedKey extends SecretKeySpec implements SecretKey
{
  public SeedKey(byte[] key)
  {
    super(key, "SEED");
  }
}
