/*
 * Opens the user's certificate and private key from the INICERT and YESSIGNCERT key containers in
 * the sample keys and checks each container. makeCertFileName must rebuild the container name from
 * the loaded certificate, the key must match the certificate, and a wrong password must make
 * loadUserPrivateKey return null instead of throwing. The provider is registered once, before any
 * test runs.
 */
package com.lordara.plugin.iniplugin4java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordara.plugin.useful.CertAndPrivateKey;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

/** The user's certificate and key from the two kinds of key container in the sample keys. */
public class INIPlugin4CertTest
{
  /**
   * Shared with INIPlugin4JavaTest, so both classes read the same folder and password.
   */
  static final String KEYS = INIPlugin4JavaTest.KEYS;
  static final String PASSWORD = INIPlugin4JavaTest.PASSWORD;

  @BeforeClass
  public static void registerProvider()
  {
    LordaraProvider.addAsProvider();
  }

  private static void assertKeyPair(CertAndPrivateKey pair)
  {
    // An RSA certificate and key belong together when their moduli are equal; a non-RSA key fails
    // the cast and so fails the test.
    assertEquals(((RSAPublicKey)pair.getUserCert().getPublicKey()).getModulus(),
                 ((RSAPrivateKey)pair.getUserPrivateKey()).getModulus());
  }

  @Test
  public void iniContainer()
  {
    String name = INIPlugin4JavaTest.USER_CERT_NAME;
    INIPlugin4Cert container = new INIPlugin4Cert(INIPlugin4Cert.INICERT, KEYS, name);
    X509Certificate cert = container.loadCertificate();
    assertEquals(name, INIPlugin4Cert.makeCertFileName(INIPlugin4Cert.INICERT, cert));
    assertKeyPair(container.getCertAndPrivateKey(PASSWORD));
    assertNull(container.loadUserPrivateKey("wrong password"));
  }

  @Test
  public void yessignContainer()
  {
    String name = "CN=Lordara Test User";
    INIPlugin4Cert container = new INIPlugin4Cert(INIPlugin4Cert.YESSIGNCERT, KEYS, name);
    X509Certificate cert = container.loadCertificate();
    assertEquals(name, INIPlugin4Cert.makeCertFileName(INIPlugin4Cert.YESSIGNCERT, cert));
    assertKeyPair(container.getCertAndPrivateKey(PASSWORD));
    assertNull(container.loadUserPrivateKey("wrong password"));
  }
}
