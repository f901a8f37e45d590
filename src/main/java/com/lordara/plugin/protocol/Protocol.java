/*
 * Contract for reporting a protocol's name, version and implementation version.
 */
package com.lordara.plugin.protocol;

public abstract interface Protocol
{
  public abstract String getProtocolName();

  public abstract String getProtocolVersion();

  public abstract String getImplementationVersion();
}
