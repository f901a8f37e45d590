/*
 * Stand-in for the maker's crypto library (not the real library): javax.crypto.spec.IvParameterSpec
 * under its name.
 */
package com.lordara.cryptox.spec;

public class IvParameterSpec extends javax.crypto.spec.IvParameterSpec
{
  public IvParameterSpec(byte[] iv)
  {
    super(iv);
  }
}
