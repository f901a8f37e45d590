/*
 * Runs the client, INIPlugin4Java, against the server side, IniPluginProtocol, in one process on
 * the sample keys. setUp gives each test a fresh client and the server certificate in the string
 * form that setServerCert takes. server builds a DECRYPT_MODE server from the fixed key, CA and
 * CRL properties plus at most one extra. field turns client output into what the server is handed.
 * Plain messages use the default cipher, or RC4 when both sides set DataEncryptAlg. Changed or
 * foreign-signed messages must make getDecVerify throw LordaraException.
 */
package com.lordara.plugin.iniplugin4java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordara.plugin.exception.LordaraException;
import com.lordara.plugin.protocol.IniPluginProtocol;
import com.lordara.plugin.useful.CertAndPrivateKey;
import com.lordara.plugin.util.CertUtil;
import com.lordara.util.Base64Util;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.Before;
import org.junit.Test;

/** The client (INIPlugin4Java) against the server side (IniPluginProtocol), on the sample keys. */
public class INIPlugin4JavaTest
{
  static final String KEYS = "example/keys";
  static final String PASSWORD = "lordara1234";
  static final String USER_CERT_NAME = "5c71982a406decd25f553019a7676e66";

  private INIPlugin4Java client;
  /**
   * Filled by setUp from server.pem through X509CertificateToStr; until a test passes it to
   * setServerCert, encrypt returns null.
   */
  private String serverCert;

  @Before
  public void setUp() throws Exception
  {
    client = new INIPlugin4Java();
    String pem = new String(Files.readAllBytes(Paths.get(KEYS, "server.pem")), "US-ASCII");
    serverCert = CertUtil.X509CertificateToStr(CertUtil.loadCertificate(pem));
  }

  /**
   * A null name keeps the four fixed properties; otherwise name is set to value, and a key equal
   * to a fixed one replaces that entry.
   */
  static IniPluginProtocol server(String name, String value) throws LordaraException
  {
    Properties props = new Properties();
    props.setProperty("PrivateKeyFile", KEYS + "/server.key.der");
    props.setProperty("PrivateKeyPassword", PASSWORD);
    props.setProperty("CACert.1", KEYS + "/CACert/e14d2fe8.0");
    props.setProperty("CRLname", KEYS + "/ca.crl");
    if (name != null)
      props.setProperty(name, value);
    IniPluginProtocol server = IniPluginProtocol.getInstance();
    server.init(props, IniPluginProtocol.DECRYPT_MODE);
    return server;
  }

  /** The form field as a web server hands it over: URL-decoded once. */
  static String field(String message) throws Exception
  {
    // The client's output is URL-encoded; decoding it once gives the text the server reads, so a
    // plain message then starts with vf=0&vd=&sk=.
    return URLDecoder.decode(message, "UTF-8");
  }

  private String signed(String data, X509Certificate cert, PrivateKey key) throws Exception
  {
    // A fixed time string, base64 of ASCII digits, keeps signed messages independent of the clock,
    // where Example passes seconds since the epoch instead.
    String serverTime = new String(Base64Util.encode("20261218120000".getBytes("US-ASCII")), "US-ASCII");
    client.setServerCert(serverCert);
    return field(client.encryptVerify(data, cert, key, serverTime));
  }

  private String signed(String data) throws Exception
  {
    CertAndPrivateKey user = new INIPlugin4Cert(INIPlugin4Cert.INICERT, KEYS, USER_CERT_NAME).getCertAndPrivateKey(PASSWORD);
    return signed(data, user.getUserCert(), user.getUserPrivateKey());
  }

  @Test
  public void urlCodingRoundTripsKoreanText() throws Exception
  {
    String text = "암호화 데이터 a&b=c";
    String encoded = client.URLEncode(text);
    // URLEncode must leave no space, & or = in the text, so it can stand as one form value, and
    // URLDecode must give the Korean text back unchanged.
    assertFalse(encoded, encoded.contains(" ") || encoded.contains("&") || encoded.contains("="));
    assertEquals(text, client.URLDecode(encoded));
  }

  @Test
  public void serverDecryptsAndClientReadsTheReply() throws Exception
  {
    client.setServerCert(serverCert);
    String message = client.encrypt("계좌 이체 1000원");
    assertTrue(message, field(message).startsWith("vf=0&vd=&sk="));

    IniPluginProtocol server = server(null, null);
    assertEquals("계좌 이체 1000원", server.getDec(field(message)));
    // getEncryption runs on the same server after it has read the client's message, the order
    // every reply in these tests keeps; the client decrypts to bytes read as UTF-8.
    assertEquals("answer", new String(client.decrypt(server.getEncryption("answer".getBytes("UTF-8"))), "UTF-8"));

    assertEquals("bytes", server.getDec(field(client.encrypt("bytes".getBytes("UTF-8")))));
    // without the SEED patch the server names the algorithm SSSS
    assertEquals("no patch", server("SeedPatch", "no").getDec(field(client.encrypt("no patch"))));
  }

  @Test
  public void rc4OnBothSides() throws Exception
  {
    Properties props = new Properties();
    props.setProperty("DataEncryptAlg", "RC4");
    // setProperties with DataEncryptAlg set to RC4 switches the client's data cipher, and the
    // message then carries a dt field.
    client.setProperties(props);
    client.setServerCert(serverCert);
    String message = field(client.encrypt("stream cipher"));
    assertTrue(message, message.contains("&dt="));

    IniPluginProtocol server = server("DataEncryptAlg", "RC4");
    assertEquals("stream cipher", server.getDec(message));
    assertEquals("reply", new String(client.decrypt(server.getEncryption("reply".getBytes("UTF-8"))), "UTF-8"));
    // a SEED server cannot read it
    try
    {
      // A server built without the RC4 property must throw LordaraException on this message rather
      // than return text.
      server(null, null).getDec(message);
      fail("SEED server read an RC4 message");
    }
    catch (LordaraException expected)
    {
    }
  }

  @Test
  public void serverVerifiesTheUsersSignature() throws Exception
  {
    String message = signed("서명된 주문");
    assertTrue(message, message.startsWith("vf=1&vd="));
    // A signed message sets vf to 1 and must fill both the cc and the sg fields.
    assertFalse(message, message.contains("&cc=&") || message.contains("&sg=&"));

    IniPluginProtocol server = server(null, null);
    assertEquals("서명된 주문", server.getDecVerify(message));
    assertEquals("done", new String(client.decrypt(server.getEncryption("done".getBytes("UTF-8"))), "UTF-8"));
  }

  @Test
  public void serverRefusesAChangedSignedMessage() throws Exception
  {
    String message = signed("order one");
    String other = signed("order two");
    // The slice runs from &sg= up to &alg=, so it keeps its own &sg= prefix and relies on alg
    // following sg; it then replaces the whole sg field.
    String otherSg = other.substring(other.indexOf("&sg="), other.indexOf("&alg="));
    String[] changed = {
      message.replaceFirst("&cc=[^&]*", "&cc=" + URLEncoder.encode(serverCert, "UTF-8")),
      message.replaceFirst("&sg=[^&]*", otherSg)
    };
    IniPluginProtocol server = server(null, null);
    for (int i = 0; i < changed.length; i++)
    {
      try
      {
        server.getDecVerify(changed[i]);
        fail("accepted changed message " + i);
      }
      catch (LordaraException expected)
      {
      }
    }
    // The untouched message still verifies on the same server, so the refusals above come from the
    // changes.
    assertEquals("order one", server.getDecVerify(message));
  }

  @Test
  public void serverRefusesASignerCertificateItsCaDidNotIssue() throws Exception
  {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    X500Name name = new X500Name("CN=Lordara Test User");
    long now = System.currentTimeMillis();
    // This is a fresh 1024-bit RSA pair with a self-signed certificate, valid from one minute ago
    // to one hour ahead. It has the subject name that INIPlugin4CertTest expects for the
    // YESSIGNCERT user.
    X509Certificate self = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
      new Date(now - 60000), new Date(now + 3600000), name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    String message = signed("self-made signer", self, pair.getPrivate());
    try
    {
      server(null, null).getDecVerify(message);
      fail("accepted a self-made signer certificate");
    }
    catch (LordaraException expected)
    {
    }
  }

  @Test
  public void encryptWithoutServerCertReturnsNull() throws Exception
  {
    // Before setServerCert the client has no certificate to encrypt for, and encrypt returns null
    // instead of throwing.
    assertNull(client.encrypt("no server certificate"));
    client.setServerCert(serverCert);
    assertNotNull(client.encrypt("now there is one"));
  }
}
