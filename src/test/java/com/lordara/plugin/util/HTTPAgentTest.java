/*
 * A one-shot server on a loopback ServerSocket records the request HTTPAgent sends and answers
 * with two lines. The test checks the request line, Host, Content-Length and body in three cases.
 * These are a send with an explicit header, a one-argument send that reuses the previous header,
 * and a send after setHeader. Each send needs a new serveOnce, since each call accepts just one
 * connection.
 */
package com.lordara.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class HTTPAgentTest
{
  /** Takes one request on the socket, answers two lines and returns what it read. */
  private static Future<String> serveOnce(final ServerSocket server, ExecutorService pool)
  {
    return pool.submit(new Callable<String>() {
      public String call() throws Exception
      {
        Socket socket = server.accept();
        try
        {
          // ISO-8859-1 maps each byte to one char, so the character count matches Content-Length
          // in bytes and non-ASCII body bytes come back with the same values.
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
          StringBuffer request = new StringBuffer();
          int length = 0;
          // Headers end at the first empty line; substring(16) drops the 16 characters of
          // "Content-Length: ".
          for (String line; (line = in.readLine()) != null && line.length() > 0; )
          {
            request.append(line).append('\n');
            if (line.startsWith("Content-Length: "))
              length = Integer.parseInt(line.substring(16).trim());
          }
          char[] body = new char[length];
          // read may return fewer characters than asked, so the loop repeats until length
          // characters are in.
          for (int n = 0; n < length; )
            n += in.read(body, n, length - n);
          request.append('\n').append(body);
          OutputStream out = socket.getOutputStream();
          // The agent's expected result below is these two lines joined with nothing between them,
          // "HTTP/1.0 200 OKreceived".
          out.write("HTTP/1.0 200 OK\nreceived\n".getBytes("ISO-8859-1"));
          return request.toString();
        }
        finally
        {
          socket.close();
        }
      }
    });
  }

  @Test
  public void postSendsTheBodyWithItsLength() throws Exception
  {
    ExecutorService pool = Executors.newSingleThreadExecutor();
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    try
    {
      HTTPAgent agent = new HTTPAgent("127.0.0.1", server.getLocalPort());
      Future<String> seen = serveOnce(server, pool);
      assertEquals("HTTP/1.0 200 OKreceived", agent.sendPostMessage("POST /pay HTTP/1.0", "a=1&b=2", false));
      String request = seen.get(10, TimeUnit.SECONDS);
      assertTrue(request, request.startsWith("POST /pay HTTP/1.0\n"));
      assertTrue(request, request.contains("Host: 127.0.0.1\n") && request.contains("Content-Length: 7\n"));
      assertTrue(request, request.endsWith("\n\na=1&b=2"));

      // the one-argument form after a send: that send's header once, and the length in bytes
      seen = serveOnce(server, pool);
      // The Host header must appear once, and Content-Length counts the bytes in the platform's
      // default charset, the same ones getBytes() yields in the check below.
      assertEquals("HTTP/1.0 200 OKreceived", agent.sendPostMessage("이름=홍길동", false));
      request = seen.get(10, TimeUnit.SECONDS);
      assertTrue(request, request.startsWith("POST /pay HTTP/1.0\n") && request.indexOf("Host: ") == request.lastIndexOf("Host: "));
      assertTrue(request, request.endsWith("\n\n" + new String("이름=홍길동".getBytes(), "ISO-8859-1")));

      agent.setHeader("POST /again HTTP/1.0");
      seen = serveOnce(server, pool);
      assertEquals("HTTP/1.0 200 OKreceived", agent.sendPostMessage("x=yz", false));
      request = seen.get(10, TimeUnit.SECONDS);
      // After setHeader the request line changes, and the length is counted afresh, 4 for x=yz.
      assertTrue(request, request.startsWith("POST /again HTTP/1.0\n") && request.endsWith("Content-Length: 4\n\nx=yz"));
    }
    finally
    {
      server.close();
      pool.shutdownNow();
    }
  }
}
