package com.lordara.plugin.log;

/**
 * LoggerException the logger exception class
 */

public class LoggerException extends Exception
{ // Constructor ---------------------------------------------------------------------------------

  public LoggerException(String err)
  {
      super(err);
  }


} // End of class -------------------------------------------------------------------------------
