/*
 * Sends an HTTP-style POST over a raw socket and collects the reply as one string. The default
 * header block is built from the host at construction and ends with an open "Content-Length: " so
 * the body length can be appended. sendPostMessage writes the caller's request line or header
 * first, then the defaults, the length, a blank line and the body. It then reads lines until the
 * server closes the connection, and closes the socket. The one-argument overload reuses headerStr,
 * which the two-argument form sets to its caller's header on every call.
 */
package com.lordara.plugin.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class HTTPAgent
{
  String hostStr;
  int portI;
  String headerStr;
  String defaultHeaderStr;

  public HTTPAgent(String host, int port)
  {
    this.hostStr = host;
    this.portI = port;
    setDefaultHeaderHost(this.hostStr);
  }

  public void setDefaultHeaderHost(String host) {
    // Ends with "Content-Length: " and no value, which sendPostMessage relies on; a replacement
    // set through setDefaultHeader must end the same way.
    this.defaultHeaderStr = new StringBuffer().append("Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, ").append("application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*\n").append("Accept-Language: ko\n").append("Content-Type: application/x-www-form-urlencoded\r\n").append("Accept-Encoding: gzip, deflate\n").append("User-Agent: HTTPAgent(Version 0.1)\n").append("Host: ").append(host).append("\n").append("Pragma: no-cache\n").append("Content-Length: ").toString();
  }

  public void setDefaultHeader(String defaultHeader)
  {
    this.defaultHeaderStr = defaultHeader;
  }

  public void setHeader(String header) {
    this.headerStr = header;
  }

  public String sendPostMessage(String data, boolean verbose)
    throws IOException, UnknownHostException
  {
    // headerStr holds whatever setHeader stored or, after an earlier send, the header that send
    // was given, without the defaults.
    return sendPostMessage(this.headerStr, data, verbose);
  }

  public String sendPostMessage(String postHeader, String data, boolean verbose)
    throws IOException, UnknownHostException
  {
    String retStr = "";

    Socket socket = new Socket(this.hostStr, this.portI);

    if (verbose) {
      System.out.println(new StringBuffer().append("HEADER:").append(postHeader).append(":").toString());
    }

    // Keeps postHeader in headerStr for the one-argument form; postHeader, a newline and the
    // default block make this send's header.
    this.headerStr = postHeader;
    String sendHeader = new StringBuffer().append(postHeader).append("\n").append(this.defaultHeaderStr).toString();

    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

    PrintWriter outS = new PrintWriter(socket.getOutputStream());

    // The length is that of the bytes outS writes (the platform charset), appended right after
    // "Content-Length: ". For data "a=1&b=2" the header ends "Content-Length: 7", followed by two
    // newlines and the body.
    String sendData = new StringBuffer().append(sendHeader).append(data.getBytes().length).append("\n\n").toString();

    sendData = new StringBuffer().append(sendData).append(data).toString();
    if (verbose)
    {
      System.out.println();
      System.out.println("==========================================");
      System.out.println(new StringBuffer().append(this.hostStr).append("의 ").append(this.portI).append("포트에 ").append("연결했습니다.").toString());
      System.out.println("data를 보냅니다.");
      System.out.println("==========================================");
      System.out.println(sendData);
    }

    outS.print(sendData);
    outS.flush();

    if (verbose) {
      System.out.println();
      System.out.println("==========================================");
      System.out.println(new StringBuffer().append(this.hostStr).append("의 ").append(this.portI).append("포트에 ").append("연결했습니다.").toString());
      System.out.println("data를 읽어옵니다.");
      System.out.println("==========================================");
    }

    String lineStr;
    // Reads until the server closes the stream. Line breaks are dropped, so the status line,
    // headers and body are concatenated with no separators.
    try {
      while ((lineStr = in.readLine()) != null) {
        if (verbose) {
          System.out.println(lineStr);
        }
        retStr = new StringBuffer().append(retStr).append(lineStr).toString();
      }
    } finally {
      socket.close();
    }

    return retStr;
  }

  public String sendGetMessage(String cgiHeader)
    throws Exception
  {
    throw new Exception("not implemented.. ");
  }
}
