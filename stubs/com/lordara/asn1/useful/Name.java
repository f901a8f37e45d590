/*
 * Stand-in for the maker's crypto library (not the real library): a distinguished name, with
 * its DER encoding and the usual "CN=..., O=..." text.
 */
package com.lordara.asn1.useful;

import java.security.Principal;

import javax.security.auth.x500.X500Principal;

public class Name implements Principal
{
  private final X500Principal principal;

  public Name(X500Principal principal)
  {
    this.principal = principal;
  }

  public byte[] getEncoded()
  {
    return principal.getEncoded();
  }

  public String getName()
  {
    return principal.toString();
  }

  public String toString()
  {
    return getName();
  }
}
