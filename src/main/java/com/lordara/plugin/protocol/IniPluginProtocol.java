/*
 * Abstract base for a plugin protocol. It is set up with properties and a mode, given user and
 * server keys, certificates and a server time, and then offers string and byte-array encode and
 * decode operations. Subclasses do all of that work. This class supplies the fixed protocol name
 * and version, a descriptive string that adds the subclass's implementation version, and a logger
 * shared with subclasses. getInstance is the factory that chooses IniPluginProtocolImpl as the
 * concrete type.
 */
package com.lordara.plugin.protocol;

import com.lordara.plugin.exception.LordaraException;

import java.io.PrintWriter;
import java.security.PrivateKey;
import java.util.Properties;

public abstract class IniPluginProtocol
  implements Protocol
{
  /**
   * Public and not final, so reassigning it changes the name every instance reports through
   * getProtocolName and toString.
   */
  public static String PROTOCOL_NAME = "INIpluginProtocol";
  public static String PROTOCOL_VERSION = "2.0";

  public static final int ENCRYPT_MODE = 1;
  public static final int DECRYPT_MODE = 2;
  /**
   * Null until setLogger is called, so subclass code that writes to it must allow for null.
   */
  protected PrintWriter logger = null;

  public abstract void init(Properties props, int mode)
    throws LordaraException;

  public abstract void setUserPrivateKey(PrivateKey privateKey)
    throws LordaraException;

  public abstract void setUserCert(String cert)
    throws LordaraException;

  public abstract void setServerPrivateKey(PrivateKey privateKey)
    throws LordaraException;

  public abstract void setServerCert(String cert)
    throws LordaraException;

  public abstract void setServerTime(String serverTime);

  public abstract String getDec(String data)
    throws LordaraException;

  public abstract String getDecVerify(String data)
    throws LordaraException;

  public abstract String getEnc(String data)
    throws LordaraException;

  public abstract String getEnc(byte[] data)
    throws LordaraException;

  public abstract String getEnc(String data, boolean flag)
    throws LordaraException;

  public abstract String getEnc(byte[] data, boolean flag)
    throws LordaraException;

  public abstract String getEncVerify(String data)
    throws LordaraException;

  public abstract String getEncVerify(byte[] data)
    throws LordaraException;

  public abstract String getEncVerify(String data, boolean flag)
    throws LordaraException;

  public abstract String getEncVerify(byte[] data, boolean flag)
    throws LordaraException;

  public abstract String getEncryption(byte[] data)
    throws LordaraException;

  public abstract byte[] getDecryption(String data)
    throws LordaraException;

  public String getProtocolName()
  {
    return PROTOCOL_NAME;
  }

  public String getProtocolVersion()
  {
    return PROTOCOL_VERSION;
  }

  public static IniPluginProtocol getInstance()
  {
    // Every call builds a new object; nothing is cached or shared between callers.
    return new IniPluginProtocolImpl();
  }

  public String toString()
  {
    // Joins name and version with a space, then appends the subclass's implementation version,
    // e.g. "INIpluginProtocol 2.0 : implements " followed by that value.
    return new StringBuffer().append(PROTOCOL_NAME).append(" ").append(PROTOCOL_VERSION).append(" : implements ").append(getImplementationVersion()).toString();
  }

  public void setLogger(PrintWriter logger)
  {
    this.logger = logger;
  }
}
