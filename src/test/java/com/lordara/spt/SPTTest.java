/*
 * Runs the SPT handshake in four steps: server.startHandShake, client.startHandShake,
 * server.endHandShake, client.endHandShake. Each step's output is the next step's input. The
 * sessions both sides then create must read each other's data in both directions. errorPaths
 * requires each bad input or out-of-order call to throw ProtocolException.
 */
package com.lordara.spt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lordara.plugin.exception.ProtocolException;
import com.lordara.provider.crypto.LordaraProvider;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SPT handshake between a ServerSPT and a ClientSPT, then the sessions it agrees. */
public class SPTTest
{
  static final String KEYS = "example/keys/";
  /**
   * The user's certificate and key files share this base path, with .cert and .priv appended.
   */
  static final String USER = KEYS + "Lordara/KeyContainer/UserCert/5c71982a406decd25f553019a7676e66";
  static final char[] PASSWORD = "lordara1234".toCharArray();

  @BeforeClass
  public static void registerProvider()
  {
    LordaraProvider.addAsProvider();
  }

  static ServerSPT server() throws ProtocolException
  {
    return new ServerSPT(KEYS + "server.pem", KEYS + "server.key.pem", PASSWORD);
  }

  static ClientSPT client() throws ProtocolException
  {
    return new ClientSPT(USER + ".cert", USER + ".priv", PASSWORD);
  }

  private static void assertExchange(Session from, Session to) throws Exception
  {
    byte[] data = "세션 데이터 session data".getBytes("UTF-8");
    byte[] sent = from.makeData(data);
    // makeData must change the bytes, and resolveData on the other side must give them back.
    assertEquals(false, Arrays.equals(data, sent));
    assertEquals(new String(data, "UTF-8"), new String(to.resolveData(sent), "UTF-8"));
  }

  @Test
  public void handshakeAgreesOneSessionKey() throws Exception
  {
    ServerSPT server = server();
    ClientSPT client = client();
    client.endHandShake(server.endHandShake(client.startHandShake(server.startHandShake())));
    assertExchange(server.createSession(), client.createSession());
    assertExchange(client.createSession(), server.createSession());
  }

  @Test
  public void fixedKeySessions() throws Exception
  {
    assertExchange(new Session(), new Session());
  }

  private static void assertRefused(String what, Step step)
  {
    try
    {
      step.run();
      fail(what + " accepted");
    }
    catch (ProtocolException expected)
    {
    }
    catch (Exception e)
    {
      throw new AssertionError(what + ": " + e);
    }
  }

  interface Step
  {
    void run() throws Exception;
  }

  @Test
  public void errorPaths() throws Exception
  {
    final ServerSPT server = server();
    final byte[] phase1 = server.startHandShake();
    assertRefused("phase 1 with bytes left over", new Step() {
      // One trailing byte beyond phase 1 must be refused, not ignored.
      public void run() throws Exception { client().startHandShake(Arrays.copyOf(phase1, phase1.length + 1)); }
    });
    // the nonce signed by the user's key under the server's certificate
    final byte[] forged = new ClientSPT(KEYS + "server.pem", USER + ".priv", PASSWORD).startHandShake(phase1);
    assertRefused("phase 2 with a nonce signed by another key", new Step() {
      public void run() throws Exception { server.endHandShake(forged); }
    });
    final byte[] badLength = client().startHandShake(phase1);
    // The first int is the length of the field after it. The int right after that field, the
    // certificate length, is overwritten with -1; a first int of 32 puts it at bytes 36 to 39.
    ByteBuffer.wrap(badLength).putInt(4 + ByteBuffer.wrap(badLength).getInt(), -1);
    assertRefused("phase 2 with a negative certificate length", new Step() {
      public void run() throws Exception { server.endHandShake(badLength); }
    });
    final ClientSPT client = client();
    ServerSPT other = server();
    other.endHandShake(client.startHandShake(other.startHandShake()));
    // client finished phase 2 with other, so this session data carries "no" where
    // client.endHandShake expects the ok message.
    final byte[] notOk = other.createSession().makeData("no".getBytes("US-ASCII"));
    assertRefused("a final message that is not ok", new Step() {
      public void run() throws Exception { client.endHandShake(notOk); }
    });
    assertRefused("createSession before the handshake", new Step() {
      public void run() throws Exception { server().createSession(); }
    });
    assertRefused("createSession after a refused handshake", new Step() {
      // The same client, after its refused final step, must still refuse to create a session.
      public void run() throws Exception { client.createSession(); }
    });
    assertRefused("a wrong key password", new Step() {
      public void run() throws Exception { new ServerSPT(KEYS + "server.pem", KEYS + "server.key.pem", "wrong".toCharArray()); }
    });
  }
}
