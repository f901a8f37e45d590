/*
 * Stand-in for the maker's crypto library (not the real library): the bytes of a SEED key.
 */
package com.lordara.provider.crypto.spec;

import java.security.spec.KeySpec;

public class SeedKeySpec implements KeySpec
{
  private final byte[] key;

  public SeedKeySpec(byte[] key)
  {
    this.key = (byte[])key.clone();
  }

  public byte[] getKey()
  {
    return (byte[])key.clone();
  }
}
