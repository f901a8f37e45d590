/*
 * Stand-in for the maker's crypto library (not the real library): its Cipher, which looks the
 * algorithm up in the "Lordara" provider and hands the work on to javax.crypto.Cipher.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public class Cipher
{
  public static final int ENCRYPT_MODE = javax.crypto.Cipher.ENCRYPT_MODE;
  public static final int DECRYPT_MODE = javax.crypto.Cipher.DECRYPT_MODE;

  private final javax.crypto.Cipher cipher;

  private Cipher(javax.crypto.Cipher cipher)
  {
    this.cipher = cipher;
  }

  public static Cipher getInstance(String transformation) throws GeneralSecurityException
  {
    return getInstance(transformation, LordaraProvider.NAME);
  }

  public static Cipher getInstance(String transformation, String provider) throws GeneralSecurityException
  {
    return new Cipher(javax.crypto.Cipher.getInstance(transformation, provider));
  }

  public void init(int opmode, Key key) throws GeneralSecurityException
  {
    cipher.init(opmode, key);
  }

  public void init(int opmode, Key key, AlgorithmParameterSpec params) throws GeneralSecurityException
  {
    cipher.init(opmode, key, params);
  }

  public byte[] doFinal(byte[] input) throws GeneralSecurityException
  {
    return cipher.doFinal(input);
  }
}
