package com.lordara.plugin.log;

/**
 * The file logger policy interface
 */

public interface FileLogPolicy extends LogPolicy
{ // public methods ------------------------------------------------------------------------------

  public String getLogFile();
  public String getLogTerm();

} // End of class -------------------------------------------------------------------------------
