/*
 * Stand-in for the maker's crypto library (not the real library): the "Lordara" X.509
 * CertificateFactory. It reads certificates from DER, from PEM and from Base64 text without the
 * PEM armour, parses them with the JDK's factory and hands them out wrapped, so that
 * getIssuerDN() is a com.lordara.asn1.useful.Name. CRLs are the JDK's.
 */
package com.lordara.provider.crypto;

import com.lordara.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

public class X509CertificateFactory extends CertificateFactorySpi
{
  private final CertificateFactory jdkFactory;

  public X509CertificateFactory() throws CertificateException
  {
    jdkFactory = CertificateFactory.getInstance("X.509");
  }

  public Certificate engineGenerateCertificate(InputStream in)
    throws CertificateException
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; )
        out.write(buf, 0, n);
      byte[] data = out.toByteArray();
      // neither DER (a SEQUENCE) nor PEM: Base64 text without the armour
      if (data.length > 0 && data[0] != 0x30 && new String(data, "ISO-8859-1").indexOf("-----BEGIN") < 0)
        data = Base64Util.decode(data);
      X509Certificate cert = (X509Certificate)jdkFactory.generateCertificate(new ByteArrayInputStream(data));
      return new LordaraX509Certificate(cert);
    }
    catch (IOException e)
    {
      throw new CertificateException(e.toString(), e);
    }
  }

  public Collection engineGenerateCertificates(InputStream in)
    throws CertificateException
  {
    return Collections.singletonList(engineGenerateCertificate(in));
  }

  public CRL engineGenerateCRL(InputStream in)
    throws CRLException
  {
    return jdkFactory.generateCRL(in);
  }

  public Collection engineGenerateCRLs(InputStream in)
    throws CRLException
  {
    return jdkFactory.generateCRLs(in);
  }
}
