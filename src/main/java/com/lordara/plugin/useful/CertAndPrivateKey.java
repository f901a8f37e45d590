/*
 * Mutable holder pairing a user X.509 certificate with a private key. Both are null after the
 * no-argument constructor, are set and read independently, and are never checked against each
 * other.
 */
package com.lordara.plugin.useful;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class CertAndPrivateKey
{
  private X509Certificate userCert = null;
  private PrivateKey userPrivatekey = null;

  public CertAndPrivateKey()
  {
  }

  public CertAndPrivateKey(X509Certificate cert, PrivateKey privatekey)
  {
    this.userCert = cert;
    this.userPrivatekey = privatekey;
  }

  public void setUserCert(X509Certificate cert)
  {
    this.userCert = cert;
  }

  public void setUserPrivateKey(PrivateKey privatekey)
  {
    this.userPrivatekey = privatekey;
  }

  public X509Certificate getUserCert()
  {
    return this.userCert;
  }

  public PrivateKey getUserPrivateKey()
  {
    return this.userPrivatekey;
  }
}
