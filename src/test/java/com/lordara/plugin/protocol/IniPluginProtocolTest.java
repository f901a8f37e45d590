/*
 * Checks that init throws ProtocolException for the modes 0, 3 and -1. Also checks that
 * getServerTime returns only the first line of what a URL answers, using a JDK HttpServer on a
 * loopback port.
 */
package com.lordara.plugin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lordara.plugin.exception.ProtocolException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;

import org.junit.Test;

public class IniPluginProtocolTest
{
  @Test
  public void initRefusesAnUnknownMode() throws Exception
  {
    int[] modes = { 0, 3, -1 };
    for (int i = 0; i < modes.length; i++)
    {
      try
      {
        IniPluginProtocol.getInstance().init(new Properties(), modes[i]);
        fail("mode " + modes[i] + " accepted");
      }
      catch (ProtocolException expected)
      {
      }
    }
  }

  @Test
  public void serverTimeIsTheFirstLineTheUrlAnswers() throws Exception
  {
    // Port 0 lets the system pick a free port, read back with getAddress().getPort() to build the
    // URL.
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/time", new HttpHandler() {
      public void handle(HttpExchange exchange) throws java.io.IOException
      {
        byte[] body = "20261218120000\nsecond line\n".getBytes("US-ASCII");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
      }
    });
    http.start();
    try
    {
      // getServerTime is called on IniPluginProtocolImpl, so the test needs getInstance to return
      // that class.
      IniPluginProtocolImpl protocol = (IniPluginProtocolImpl)IniPluginProtocol.getInstance();
      String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/time";
      assertEquals("20261218120000", protocol.getServerTime(url));
    }
    finally
    {
      // The server is stopped in finally, so its thread ends even when the assertion fails.
      http.stop(0);
    }
  }
}
