package com.lordara.plugin.log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class LogPolicyImpl implements FileLogPolicy
{
  protected Properties policy;
  protected String     policyFile;
  protected Hashtable classHash;

	//default logging configuration
	protected int DEFAULT_LEVEL;

	// Log properties name
  protected String loggerClassName;
	protected String loggerDateFormat;
  protected String logTerm;
	protected String logFile;
  protected String logClass;

	/**
	 * This class recognize a class or an package.<br>
	 * You can set a verbose level for each module on a property file.<br>
	 *
	 * @param logPropertyFile<br> Logger policy property file
	 */
  public LogPolicyImpl(String logPropertyFile)
		 throws LoggerException
  {
    policyFile = logPropertyFile;
    loadProperty(policyFile);
    makePolicy();
	}

	/**
	 * This class recognize a class or an package.<br>
	 * You can set a verbose level for each module on a property file.<br>
	 *
	 * @param logPolicyProperty<br> Logger policy property
	 */
  public LogPolicyImpl(Properties logPolicyProperty)
		 throws LoggerException
  {
    policy = logPolicyProperty;
    makePolicy();
	}

	/** Load a policy property resource relative to this class.
	 * @param logPropertyFile Resource name to load.
	*/
	public void loadProperty(String logPropertyFile)
			throws LoggerException
	{
    policy = new Properties();
		InputStream in = getClass().getResourceAsStream(logPropertyFile);
		try {
      if (in == null)
        throw new LoggerException("Policy file not found");
      policy.load(in);
		} catch(IOException e) {
      throw new LoggerException ("Policy File IOException "+
																e.getMessage());
		} finally {
      try { if (in != null) in.close(); } catch(IOException e) {}
		}
	}

	protected void	makePolicy()
						throws LoggerException
	{
    Enumeration names = policy.propertyNames();
    classHash = new Hashtable();

		//load Log properties
    logClass = policy.getProperty("LOG_CLASS", "com.lordara.plugin.log.SimpleLogger");
    logFile = policy.getProperty("LOG_FILE", "logfile");
    logTerm = policy.getProperty("LOG_TERM", "DAY");

    loggerDateFormat = policy.getProperty("LOG_DATE_FORMAT", "yyyy-MM-dd a hh:mm:ss");
    DEFAULT_LEVEL = SimpleLogger.getIntSeverity(policy.getProperty("LOG_DEFAULT", "NONE"));

    while(names.hasMoreElements())
		{
      String p = (String) names.nextElement();
			if (p.startsWith("LOG"))
			{
			}
			else
			{
        classHash.put(p, policy.getProperty(p));
			}
		}
	}

	/**
	 * Reitreve the class name to determine if put up a or not.
	 * Not only a String but also following objects could be an argument.<br>
	 * Object, Class and other objects.<br>
	 *
	 * @param obj<br> Object to reitreve
	 */
  public boolean	isLegal(Object obj, int serverity)
			 throws LoggerException
  {
		String className = null;
    String intLevel = null;    // interlevel value in properties
		if (obj != null) {
			if (obj instanceof java.lang.Class) {
        Class me = (Class) obj;
				className = me.getName();
			} else {
				className = obj.getClass().getName();
			}
      intLevel = (String) classHash.get(className);
		}
    // No level configured for this class, use the default level
    if (intLevel == null)
    {
      if (DEFAULT_LEVEL <= serverity)
        return true;
      else
        return false;
    } else {
    	if (SimpleLogger.getIntSeverity(intLevel) <= serverity)
        return true;
    	else
        return false;
		}
	}

  public String getLoggerDateFormat()
  {
      return loggerDateFormat;
  }

  public String getLogClass()
  {
    return logClass;
  }

  public String getLogFile()
  {
    return logFile;
  }

  public String getLogTerm()
  {
    return logTerm;
  }
}
