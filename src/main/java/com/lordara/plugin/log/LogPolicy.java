package com.lordara.plugin.log;

/**
 * The logger policy interface
 */

public interface LogPolicy
{ // public methods ------------------------------------------------------------------------------

  public boolean isLegal( Object obj, int serverity)
	throws LoggerException;

  public String getLoggerDateFormat();

  /** get this log class
   */
  public String getLogClass();

} // End of class -------------------------------------------------------------------------------
