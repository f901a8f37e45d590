/*
 * Checks CryptoUtil's key, signature, digest and certificate helpers on the sample keys. A
 * password-protected DER private key must sign what the server certificate's public key verifies,
 * and digests of a fixed string must match. A certificate must verify against its issuer, whether
 * the issuer is given directly or found by searching a folder.
 */
package com.lordara.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordara.plugin.exception.LordaraException;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.util.Hex;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

public class CryptoUtilTest
{
  static final String KEYS = CertUtilTest.KEYS;
  /**
   * The CA certificate file in the CACert folder, named as in the server properties of the other
   * tests.
   */
  static final String CA = KEYS + "/CACert/e14d2fe8.0";

  @BeforeClass
  public static void registerProvider()
  {
    LordaraProvider.addAsProvider();
  }

  @Test
  public void privateKeySignsWhatTheCertificateVerifies() throws Exception
  {
    PrivateKey key = CryptoUtil.loadPrivateKey(KEYS + "/server.key.der", "lordara1234".toCharArray(), "RSA");
    X509Certificate cert = CertUtil.loadCertificate(CryptoUtil.loadLocalCert(KEYS + "/server.pem"));
    byte[] data = "signed data".getBytes("US-ASCII");
    // Signing through the provider named Lordara relies on the registration done in
    // registerProvider.
    Signature signer = Signature.getInstance("SHA1withRSA", "Lordara");
    signer.initSign(key);
    signer.update(data);
    byte[] sig = signer.sign();
    assertTrue(CryptoUtil.verifySignature(sig, cert.getPublicKey(), data, "SHA1withRSA"));
    // verifySignature answers false on changed data instead of throwing.
    assertFalse(CryptoUtil.verifySignature(sig, cert.getPublicKey(), "changed data".getBytes("US-ASCII"), "SHA1withRSA"));
    try
    {
      CryptoUtil.loadPrivateKey(KEYS + "/server.key.der", "wrong".toCharArray(), "RSA");
      fail("wrong password accepted");
    }
    catch (LordaraException expected)
    {
    }
  }

  @Test
  public void digests()
  {
    // Hex.dumpHex prints upper-case hex with no separators.
    assertEquals("900150983CD24FB0D6963F7D28E17F72", Hex.dumpHex(CryptoUtil.getDigest("abc", "MD5")));
    assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", Hex.dumpHex(CryptoUtil.getDigest("abc", "SHA-1")));
  }

  @Test
  public void verifyCertAgainstItsIssuer() throws Exception
  {
    X509Certificate ca = CertUtil.loadCertFromFile(CA);
    X509Certificate server = CertUtil.loadCertFromFile(KEYS + "/server.pem");
    // The issuer comes first; verifyCert returns normally on success and throws SignatureException
    // when the issuer's key did not sign the certificate.
    CryptoUtil.verifyCert(ca, server);
    try
    {
      CryptoUtil.verifyCert(server, CertUtil.loadCertFromFile(KEYS + "/revoked.pem"));
      fail("certificate verified by a key that did not issue it");
    }
    catch (SignatureException expected)
    {
    }
  }

  @Test
  public void serverCertFindsItsCaInTheFolder() throws Exception
  {
    X509Certificate server = CertUtil.loadCertFromFile(KEYS + "/server.pem");
    // verifyServerCert returns true when a CA in the folder issued the certificate and throws
    // FileNotFoundException when the folder holds none.
    assertTrue(CryptoUtil.verifyServerCert(server, KEYS));
    try
    {
      CryptoUtil.verifyServerCert(server, Files.createTempDirectory("noca").toString());
      fail("found a CA in an empty folder");
    }
    catch (FileNotFoundException expected)
    {
    }
  }
}
