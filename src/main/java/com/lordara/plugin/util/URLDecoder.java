/*
 * Decodes form-encoded text: '+' becomes a space, '%XY' becomes byte 0xXY, and other characters
 * are taken as single bytes; the bytes are then read as ksc_5601.
 */
package com.lordara.plugin.util;

import java.io.IOException;

public class URLDecoder
{
  public static String decode(String s)
    throws IOException
  {
    StringBuffer sb = new StringBuffer();
    byte[] b = new byte[s.length()];

    int j = 0;
    for (int i = 0; i < s.length(); j++)
    {
      char c = s.charAt(i);
      switch (c)
      {
      case '+':
        b[j] = 32;
        break;
      case '%':
        try {
          // A '%' needs two characters after it; fewer make substring throw, and non-hex digits
          // become IllegalArgumentException.
          int p = Integer.parseInt(s.substring(i + 1, i + 3), 16);

          b[j] = ((byte)p);
          i += 2;
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException();
        }
        break;
      default:
        b[j] = ((byte)c);
      }i++;
    }
    return new String(b, 0, j, "ksc_5601");
  }
}
