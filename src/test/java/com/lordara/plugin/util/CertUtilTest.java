package com.lordara.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordara.plugin.exception.LordaraException;
import com.lordara.provider.crypto.LordaraProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

public class CertUtilTest
{
  static final String KEYS = "example/keys";

  @BeforeClass
  public static void registerProvider()
  {
    LordaraProvider.addAsProvider();
  }

  @Test
  public void loadsTheSameCertificateFromEveryForm() throws Exception
  {
    String pem = new String(Files.readAllBytes(Paths.get(KEYS, "server.pem")), "US-ASCII");
    X509Certificate cert = CertUtil.loadCertificate(pem);
    assertEquals("CN=Lordara Test Server, O=Lordara", cert.getSubjectDN().toString());

    String base64 = CertUtil.X509CertificateToStr(cert);
    assertFalse(base64.contains("\n") || base64.contains("-----"));
    assertEquals(cert, CertUtil.loadCertificate(base64));
    assertEquals(cert, CertUtil.loadCertificate(cert.getEncoded()));
    assertEquals(cert, CertUtil.loadCertificate2(base64));
    assertEquals(cert, CertUtil.loadCertFromFile(KEYS + "/server.pem"));
    assertEquals(cert, CertUtil.loadCertFromURL(new File(KEYS, "server.pem").toURI().toString()));
  }

  @Test
  public void crlListsTheRevokedCertificate() throws Exception
  {
    X509CRL crl = CertUtil.loadCRLfromFile(KEYS + "/ca.crl");
    assertTrue(crl.isRevoked(CertUtil.loadCertFromFile(KEYS + "/revoked.pem")));
    assertFalse(crl.isRevoked(CertUtil.loadCertFromFile(KEYS + "/server.pem")));
    try
    {
      CertUtil.loadCRLfromFile(KEYS + "/missing.crl");
      fail("missing CRL loaded");
    }
    catch (LordaraException expected)
    {
    }
  }
}
