/*
 * Stand-in for the maker's crypto library (not the real library): hex dumps for names and logs.
 */
package com.lordara.util;

public class Hex
{
  private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

  public static String dumpHex(byte b)
  {
    return new String(new char[] { DIGITS[(b >> 4) & 0xF], DIGITS[b & 0xF] });
  }

  public static String dumpHex(byte[] data)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < data.length; i++)
      sb.append(dumpHex(data[i]));
    return sb.toString();
  }

  /** Two hex digits and the separator a byte, lines of at most width characters. */
  public static String prettyDump(byte[] data, int width, char separator)
  {
    StringBuffer sb = new StringBuffer();
    int column = 0;
    for (int i = 0; i < data.length; i++)
    {
      if (column > 0 && column + 3 > width)
      {
        sb.append('\n');
        column = 0;
      }
      sb.append(dumpHex(data[i])).append(separator);
      column += 3;
    }
    return sb.toString();
  }
}
