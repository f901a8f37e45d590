/*
 * Loads the sample server certificate through CertUtil's loaders and requires every result to
 * equal the first. The sources are a PEM string, bare base64, DER bytes, and PEM and DER files and
 * file URLs. A private key file must fail with IOException, and a URL whose body arrives in two
 * parts must still yield the whole certificate. The CRL must list revoked.pem but not server.pem,
 * and a missing CRL file must throw LordaraException.
 */
package com.lordara.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordara.plugin.exception.LordaraException;
import com.lordara.provider.crypto.LordaraProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
    // X509CertificateToStr gives base64 with no line breaks and no ----- armor lines, the form
    // that loadCertificate and loadCertificate2 both accept.
    assertFalse(base64.contains("\n") || base64.contains("-----"));
    assertEquals(cert, CertUtil.loadCertificate(base64));
    assertEquals(cert, CertUtil.loadCertificate(cert.getEncoded()));
    assertEquals(cert, CertUtil.loadCertificate2(base64));
    assertEquals(cert, CertUtil.loadCertFromFile(KEYS + "/server.pem"));
    assertEquals(cert, CertUtil.loadCertFromURL(new File(KEYS, "server.pem").toURI().toString()));
    // The DER copy goes to a temporary file removed when the JVM exits, so loadCertFromFile and
    // loadCertFromURL must both detect DER as well as PEM.
    File der = File.createTempFile("server", ".der");
    der.deleteOnExit();
    Files.write(der.toPath(), cert.getEncoded());
    assertEquals(cert, CertUtil.loadCertFromFile(der.getPath()));
    assertEquals(cert, CertUtil.loadCertFromURL(der.toURI().toString()));
  }

  @Test
  public void contentThatIsNoCertificateThrows() throws Exception
  {
    try
    {
      // server.key.pem is PEM text but holds no certificate, so the file and URL loaders must both
      // throw IOException rather than return.
      CertUtil.loadCertFromFile(KEYS + "/server.key.pem");
      fail("a private key file loaded as a certificate");
    }
    catch (IOException expected)
    {
    }
    try
    {
      CertUtil.loadCertFromURL(new File(KEYS, "server.key.pem").toURI().toString());
      fail("a private key URL loaded as a certificate");
    }
    catch (IOException expected)
    {
    }
  }

  @Test
  public void certificateFromAUrlThatSendsItInPieces() throws Exception
  {
    final byte[] pem = Files.readAllBytes(Paths.get(KEYS, "server.pem"));
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/cert", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException
      {
        // The handler declares the full length but writes the first 100 bytes, flushes and waits
        // 300 ms before sending the rest. A loader that stops at its first short read gets a
        // cut-off certificate and fails the comparison.
        exchange.sendResponseHeaders(200, pem.length);
        OutputStream out = exchange.getResponseBody();
        out.write(pem, 0, 100);
        out.flush();
        try { Thread.sleep(300); } catch (InterruptedException e) { }
        out.write(pem, 100, pem.length - 100);
        out.close();
      }
    });
    http.start();
    try
    {
      String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/cert";
      assertEquals(CertUtil.loadCertFromFile(KEYS + "/server.pem"), CertUtil.loadCertFromURL(url));
    }
    finally
    {
      http.stop(0);
    }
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
