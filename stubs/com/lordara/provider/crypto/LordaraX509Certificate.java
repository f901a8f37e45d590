/*
 * Stand-in for the maker's crypto library (not the real library): a JDK certificate whose
 * getIssuerDN() is a com.lordara.asn1.useful.Name; every other method is handed on to it.
 */
package com.lordara.provider.crypto;

import com.lordara.asn1.useful.Name;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

/**
 * Wraps a JDK certificate and changes only getIssuerDN, which builds a new Name from the issuer's
 * X500Principal on each call. getSubjectDN still returns the JDK's own principal, so the issuer
 * and the subject come back as different types.
 */
public class LordaraX509Certificate extends X509Certificate
{
  private final X509Certificate cert;

  public LordaraX509Certificate(X509Certificate cert)
  {
    this.cert = cert;
  }

  public Principal getIssuerDN() { return new Name(cert.getIssuerX500Principal()); }

  public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(); }
  public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(date); }
  public int getVersion() { return cert.getVersion(); }
  public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
  public Principal getSubjectDN() { return cert.getSubjectDN(); }
  public Date getNotBefore() { return cert.getNotBefore(); }
  public Date getNotAfter() { return cert.getNotAfter(); }
  public byte[] getTBSCertificate() throws CertificateEncodingException { return cert.getTBSCertificate(); }
  public byte[] getSignature() { return cert.getSignature(); }
  public String getSigAlgName() { return cert.getSigAlgName(); }
  public String getSigAlgOID() { return cert.getSigAlgOID(); }
  public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
  public boolean[] getIssuerUniqueID() { return cert.getIssuerUniqueID(); }
  public boolean[] getSubjectUniqueID() { return cert.getSubjectUniqueID(); }
  public boolean[] getKeyUsage() { return cert.getKeyUsage(); }
  public int getBasicConstraints() { return cert.getBasicConstraints(); }
  public byte[] getEncoded() throws CertificateEncodingException { return cert.getEncoded(); }
  public PublicKey getPublicKey() { return cert.getPublicKey(); }
  public String toString() { return cert.toString(); }
  public boolean hasUnsupportedCriticalExtension() { return cert.hasUnsupportedCriticalExtension(); }
  public Set getCriticalExtensionOIDs() { return cert.getCriticalExtensionOIDs(); }
  public Set getNonCriticalExtensionOIDs() { return cert.getNonCriticalExtensionOIDs(); }
  public byte[] getExtensionValue(String oid) { return cert.getExtensionValue(oid); }

  public void verify(PublicKey key)
    throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
  {
    cert.verify(key);
  }

  public void verify(PublicKey key, String sigProvider)
    throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
  {
    cert.verify(key, sigProvider);
  }
}
