/*
 * Stand-in for the maker's crypto library (not the real library): Base64, on java.util.Base64.
 * encode breaks lines (MIME, 76 characters) unless told not to; decode passes over line breaks.
 */
package com.lordara.util;

import java.io.IOException;
import java.util.Base64;

public class Base64Util
{
  public static byte[] encode(byte[] data)
  {
    return encode(data, true);
  }

  public static byte[] encode(byte[] data, boolean lineBreaks)
  {
    return (lineBreaks ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(data);
  }

  public static byte[] decode(byte[] data) throws IOException
  {
    try
    {
      return Base64.getMimeDecoder().decode(data);
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException(e.getMessage());
    }
  }
}
