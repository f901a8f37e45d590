/*
 * Stand-in for the maker's crypto library (not the real library): a raw RC4 key.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKey;

import javax.crypto.spec.SecretKeySpec;

public class RC4Key extends SecretKeySpec implements SecretKey
{
  public RC4Key(byte[] key)
  {
    super(key, "RC4");
  }
}
