package com.lordara.plugin.log;

import java.util.Properties;

/**
 * Logger congregates all severities in one object.
 *
 * <p>It is implemented to serve static methods of the class of SimpleLogger.
 *
 * <b>See also:</b> {@link SimpleLogger}
 */

public class Logger
{ // public constants ----------------------------------------------------------------------------

  /** Debug serverity  */
  public static final int DEBUG = 0;
  /** Information serverity  */
  public static final int INFO = 1;
  /** Warnning serverity  */
  public static final int WARNNING = 2;
  /** Error serverity  */
  public static final int ERROR = 3;
  /** Fetal serverity  */
  public static final int FATAL = 4;
  /** None serverity  */
  public static final int NONE = 5;

  /** The Serverity for strings value Array for speed up */
  public static final String [] SEVERITY = { "DEBUG", "INFO", "WARNNING", "ERROR", "FATAL", "NONE" };

  // protected members----------------------------------------------------------------------------

	/** A Logging object
	*@see		SimpleLogger */
	protected static SimpleLogger logger = null;

	/** Whether logging is enabled */
	protected static boolean canLogging = false;


  // public methods ------------------------------------------------------------------------------

	/**
	 * New logging object from propterty setup
	 * Start logging
	 *
	 * @param policyProperty 	java.util.Properties
   * @return java.lang.String
	 * @exception LoggerException The LOG_CLASS attributes inside properties is not correct.
   * @see #loggingStart
	 */
  public static String startLogging(java.util.Properties policyProperty)
       throws LoggerException
  {
    LogPolicy policy = new LogPolicyImpl(policyProperty);
    logger = makeLogger(policy);
    canLogging = true;
    return policy.getLogClass();
  }


	/**
	 * Start logging
	 * New logging object
	 *
	 * @param policyFile 	java.lang.string
   * @return java.lang.String
	 * @exception LoggerException The LOG_CLASS attributes inside properties is not correct.
   * @see #startLogging
	 */
  public static String loggingStart(String policyFile)
       throws LoggerException
  {
    LogPolicy policy = new LogPolicyImpl(policyFile);
    logger = makeLogger(policy);
    canLogging = true;
    return policy.getLogClass();
  }

	/** Create New logging object from the log policy.
	 *@param 	policy LogPolicy
	 *@returns newly generated instance of logger.
   *@exception LoggerException Class will generated doesn't exist or cannot be created.
	 */
  public static SimpleLogger makeLogger(LogPolicy policy)
			throws LoggerException
	{
		SimpleLogger lg = null; // return value

    String logClass = policy.getLogClass();
		Object obj = null;
		try
		{
			obj = Class.forName(logClass).newInstance();
			lg = (SimpleLogger) obj;
      lg.setLogPolicy(policy);
			return lg;
		}
		catch( ClassNotFoundException ce)
		{
			throw new LoggerException (
				"Logger Factory LOG_CLASS not found : " +logClass);
		}
		catch( IllegalAccessException ie)
		{
			throw new LoggerException (
				"Logger Factory LOG_CLASS cannat access : " + ie.getMessage());
		}
		catch( InstantiationException ite)
		{
			throw new LoggerException (
				"Logger Factory LOG_CLASS cannot initiate : " + ite.getMessage());
		}
	}


	/** Debug Message
	*  Write logs for debugging
	*
	*@param o Object If o is <code>Class</code> then Class name is displayed<br>
	*			Others is getClassName().
	*@param debugMessage Massage
	*/
  public static boolean debug(Object o, String debugMessage)
	{
    if (canLogging && (logger != null))
      return logger.log(o, debugMessage, DEBUG);
    else
      return false;
	}

	/** Information Message
	*
	*@param o Object If o is <code>Class</code> then Class name is displayed<br>
	*			Others is getClassName().
	*@param infoMessage Massage
	*/
  public static boolean info(Object o, String infoMessage)
	{
    if (canLogging && (logger != null))
      return logger.log(o, infoMessage, INFO);
    else
      return false;
	}

	/** Warnning Message
	*
	*@param o Object If o is <code>Class</code> then Class name is displayed<br>
	*			Others is getClassName().
	*@param warnMessage Massage
	*/
  public static boolean warn(Object o, String warnMessage)
	{
    if (canLogging && (logger != null))
      return logger.log(o, warnMessage, WARNNING);
    else
      return false;
	}

	/** Error Message
	*
	*@param o <code>Class</code> of the object that made an exception.
	*@param errorMessage String Contents of exception.
	*/
  public static boolean error(Object o, String errorMessage, Exception e)
	{
    if (canLogging && (logger != null))
      return logger.log(o, e, errorMessage, ERROR);
    else
      return false;
	}

	/** Error Message
	*
	*@param o <code>Class</code> of the object that made an exception.
	*@param errorMessage String Contents of exception.
	*/
  public static boolean error(Object o, String errorMessage)
	{
    if (canLogging && (logger != null))
      return logger.log(o, errorMessage, ERROR);
    else
      return false;
	}

	/** Fatal Message
	*
	*@param o <code>Class</code> of the object that made an exception.
	*@param fatalMessage String Contents of exception.
	*/
  public static boolean fatal(Object o, String fatalMessage)
	{
    if (canLogging && (logger != null))
      return logger.log(o, fatalMessage, FATAL);
    else
      return false;
	}

	/**
	 * Write Java, OS and VM information to the log.
	 */
	public static boolean printSystemInfo()
	{
    if (canLogging && (logger != null))
    {
      logger.printSystemInfo();
      return true;
    }
    else
      return false;
	}

	/**
	 * Returns the current logging object, or null if logging was never started.
	 */
  public static SimpleLogger getLogger()
	{
		return logger;
	}

	/**
	 * Stops logging.
	 */
  public static void endLogging()
	{
    canLogging = false;
	}



} // End of class ------------------------------------------------------------------------------
