/*
 * The library's example: a client and a server in one process, on the sample keys in example/keys.
 * Run from the project's root: mvn -B -q compile exec:exec
 */
import com.lordara.plugin.iniplugin4java.INIPlugin4Cert;
import com.lordara.plugin.iniplugin4java.INIPlugin4Java;
import com.lordara.plugin.protocol.IniPluginProtocol;
import com.lordara.plugin.useful.CertAndPrivateKey;
import com.lordara.plugin.util.CertUtil;
import com.lordara.util.Base64Util;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class Example
{
  public static void main(String[] args) throws Exception
  {
    String keys = "example/keys";

    // the client: registers the provider and is given the server's certificate
    INIPlugin4Java client = new INIPlugin4Java();
    String serverPem = new String(Files.readAllBytes(Paths.get(keys, "server.pem")), "US-ASCII");
    client.setServerCert(CertUtil.X509CertificateToStr(CertUtil.loadCertificate(serverPem)));

    // the server: its password-encrypted PKCS#8 key, and the CA and CRL it checks signers against
    Properties props = new Properties();
    props.setProperty("PrivateKeyFile", keys + "/server.key.der");
    props.setProperty("PrivateKeyPassword", "lordara1234");
    props.setProperty("CACert.1", keys + "/CACert/e14d2fe8.0");
    props.setProperty("CRLname", keys + "/ca.crl");
    IniPluginProtocol server = IniPluginProtocol.getInstance();
    server.init(props, IniPluginProtocol.DECRYPT_MODE);

    // 1. encrypted for the server; a web server hands the field over URL-decoded once
    String message = client.encrypt("안녕하세요, server");
    System.out.println("client sends: " + message.substring(0, 60) + "...");
    System.out.println("server got:   " + server.getDec(URLDecoder.decode(message, "UTF-8")));
    String reply = server.getEncryption("반갑습니다, client".getBytes("UTF-8"));
    System.out.println("client got:   " + new String(client.decrypt(reply), "UTF-8"));

    // 2. signed with the user's certificate and key from the INI key container
    CertAndPrivateKey user = new INIPlugin4Cert(INIPlugin4Cert.INICERT, keys, "5c71982a406decd25f553019a7676e66")
      .getCertAndPrivateKey("lordara1234");
    String serverTime = new String(Base64Util.encode(String.valueOf(System.currentTimeMillis() / 1000).getBytes("US-ASCII")), "US-ASCII");
    String signed = client.encryptVerify("서명된 주문: 3 items", user, serverTime);
    System.out.println("signed by:    " + user.getUserCert().getSubjectX500Principal().getName());
    System.out.println("server verified: " + server.getDecVerify(URLDecoder.decode(signed, "UTF-8")));
    reply = server.getEncryption("order accepted".getBytes("UTF-8"));
    System.out.println("client got:   " + new String(client.decrypt(reply), "UTF-8"));
  }
}
