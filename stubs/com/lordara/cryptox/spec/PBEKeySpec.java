/*
 * Stand-in for the maker's crypto library (not the real library): javax.crypto.spec.PBEKeySpec
 * under its name.
 */
package com.lordara.cryptox.spec;

public class PBEKeySpec extends javax.crypto.spec.PBEKeySpec
{
  public PBEKeySpec(char[] password)
  {
    super(password);
  }
}
