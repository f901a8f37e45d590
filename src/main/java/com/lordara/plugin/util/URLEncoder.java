/*
 * Encodes text for a form, the counterpart of URLDecoder: the text is taken as ksc_5601 bytes;
 * letters, digits and '.', '-', '*', '_' stand as they are, a space becomes '+', and every other
 * byte becomes '%XY'.
 */
package com.lordara.plugin.util;

import java.nio.charset.Charset;

public class URLEncoder
{
  public static String encode(String s)
  {
    StringBuffer sb = new StringBuffer();
    byte[] b = s.getBytes(Charset.forName("ksc_5601"));

    for (int i = 0; i < b.length; i++)
    {
      int c = b[i] & 0xFF;
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '*' || c == '_')
        sb.append((char)c);
      else if (c == ' ')
        sb.append('+');
      else
        sb.append('%').append(INICertUtil.dumpHex(b[i]));
    }
    return sb.toString();
  }
}
