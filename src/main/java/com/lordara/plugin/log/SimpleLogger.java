package com.lordara.plugin.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * SimpleLogger is an simple logger
 */

public class SimpleLogger implements LogPolicy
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

  // protected members ---------------------------------------------------------------------------

  /** The current debugging object which is set whenn making a new object.
    (by Default constructor )*/
  protected static SimpleLogger defaultLogger = new SimpleLogger();

  /** Stream ouput **/
  protected PrintWriter log;

  /**Properties used for configure a logger **/
  protected Properties setup;

  /** serverity that will be shown on the screen. */
  protected  int severity = DEBUG;

  /** Formatter for the date in each log line. */
  protected SimpleDateFormat dateFormatter;

  /** Tail information */
  protected String footer;

  /**LogPolicy*/
  protected LogPolicy policy;

  // constructors --------------------------------------------------------------------------------

// When System logger (default) is generated only this constructor is used.
  protected SimpleLogger()
  {
    this(null);
  }

  public SimpleLogger(LogPolicy policy)
  {
    setPolicy(policy);
  }

  // protected methods ---------------------------------------------------------------------------

  public void setPolicy(LogPolicy policy)
  {
      this.policy = policy;
      recognizePolicy();
      setPrintStream(System.err);
  }

  protected void recognizePolicy()
  {
      if (policy == null)
          dateFormatter = new SimpleDateFormat(getLoggerDateFormat());
      else
          dateFormatter = new SimpleDateFormat(policy.getLoggerDateFormat());
  }

  protected void setLogPolicy(LogPolicy policy)
      throws LoggerException
  {
      this.policy = policy;
      recognizePolicy();
  }

  public String getLoggerDateFormat()
  {
      return "yyyy-MM-dd a hh:mm:ss";
  }

  public String getLogClass()
  {
    return getClass().getName();
  }

  /** Set the output stream.
  *@param out output stream.
  */
  protected void setPrintStream(OutputStream out)
  {
    setPrintWriter(new PrintWriter(out));
  }

  protected void setPrintWriter(Writer out)
  {
    setPrintWriter(new PrintWriter(out));
  }

  protected void setPrintWriter(PrintWriter out)
  {
    this.log = out;
  }

  /** Set the date formatter.
   *@param formatter date formatter.
  */
  public void setSimpleDateFormat(SimpleDateFormat formatter)
  {
    this.dateFormatter = formatter;
  }

  /**
  * Set Debug serverity.
  * @param serverity Debug, Warnning, Error, Fetal
  */
  public void setSeverity(int severity)
       throws LoggerException
  {
    if ( severity > FATAL) {
      throw new LoggerException ("serverity must be less than ERROR");
    }

    this.severity = severity;
  }

  /** Set properties
  * @param Properties java.util.Properties
  */
  public void setProperteis(Properties setup)
  {
    this.setup = setup;
  }

   /** Set properties
 * @param Properties java.io.File
 * @exception FileNotFound
 * @exception LoggerException Thrown When it is impossible to permit.
 * @exception IOException	 Thown when reading a file.
 */
  public void setProperteis(File file)
     throws FileNotFoundException, LoggerException, IOException
  {

    this.setup = new Properties();

    if (file.exists() == false)
    {
      throw new FileNotFoundException
         (file.getName() + " is not exists. ");
    }

    if (file.canRead() == false)
    {
      // Message - "The File permission is not correct."
      throw new LoggerException
         ("File Permissiton Exception");
    }

    FileInputStream in = new FileInputStream(file);
    try {
        setup.load(in);
    } finally {
        in.close();
    }
  }

  public boolean log(Object obj, String message, int serverity)
  {
     return this.println(obj, null, message, serverity);
  }

  public boolean log(Object obj, Exception e, String message, int serverity)
  {
     return this.println(obj, e, message, serverity);
  }

  public boolean isLegal(Object obj, int serverity)
       throws LoggerException
  {
      if (policy != null)
          return policy.isLegal(obj, serverity);

      if (this.severity <= serverity)
          return true;
      else
          return false;
  }

  /** Change object to it's class name and print out that case it
  * 	satisfy following conditions.<BR>
  *	-  obj is an instance of class that is to be shown.
  *	-  serverity is higher than a severity that is set already.
  */
  protected boolean	println( Object obj,
                            Exception ext,
                            String message,
                            int serverity)
  {
    boolean isLegalB = false;
    try {
        isLegalB = isLegal(obj, serverity);
    } catch (LoggerException e) {
        System.err.println("[FATL] Logger did't decide policy");
        System.err.println(e.getMessage());
    }

    if (isLegalB == true) {
        	/* Starting synchronize block */
        try {
            log = getLogStream();
        } catch (LoggerException e) {
            setPrintStream(System.err);
        }

      synchronized( log) {
        try
        {
          // show exception with header
          if ( ext != null)
            obj = ext;
          log.println(getHeader(serverity, obj)+
                  message +
                  getFooter());
        } catch( LoggerException e) {
          // impossible to use more detail information, because I can do nothing.
          println(this, e, "SimpleLoggerException", FATAL);
        }
      }
      closeLogStream();
      return true;
    } else {
      return false;
    }
  }

  protected PrintWriter getLogStream() throws LoggerException { return log; }

  protected void closeLogStream()
  {
    log.flush();
  }

  protected String getHeader(int severity, Object obj)
          throws LoggerException
  {
    String ret = getFormattingDate()+" "+
                    "["+ getSeverityStr(severity) +"]"+" ";

    if (obj instanceof Throwable) {
        this.setFooter(obj);
    } else if (obj != null) {
        this.setFooter();
        ret = ret + getClassName(obj)+" ";
    } else {
        this.setFooter();
    }
    return ret;
  }

  protected void setFooter(Object obj)
  {
     StringWriter sw = new StringWriter();
     PrintWriter pw = new PrintWriter(sw);
     Throwable ext = (Throwable) obj;
     pw.flush();
     ext.printStackTrace(pw);
     footer = "\n" + sw.toString() + "--";
  }

    protected void setFooter()
    {
      footer = "";
    }

    protected String getFooter() {
      return footer;
    }

    protected String getFormattingDate() {
      return getFormattingDate(dateFormatter);
    }

    protected String getFormattingDate(SimpleDateFormat formatter) {
       java.util.Date now = new Date();
       return formatter.format(now);
    }

    public String getClassName(Object obj) {
      if (obj instanceof java.lang.Class) {
        Class me = (Class) obj;
        return me.getName();
      } else {
      return obj.getClass().getName();
    }
  }

  /**
   * Get the name of the given serverity.
   */
  public static String getSeverityStr(int severity)
      throws LoggerException
  {
    if (severity >= SEVERITY.length) {
      throw new LoggerException(severity+" is not recognized. ");
    } else
      return SEVERITY[severity];
  }

  /**
   * Get serverity to Integer from its name
   */
  public static int getIntSeverity(String str)
      throws LoggerException
  {
    int i;
    if (str == null)
      throw new LoggerException("getIntSeverity variable is null");
    for( i = 0; i < SEVERITY.length ; i++)
    {
        str = str.toUpperCase();
        if ( SEVERITY[i].equals(str))
            break;
    }
    if (i >= SEVERITY.length)
        throw new LoggerException(str+" is not recognized.");
    else
        return i;
  }

	public void printSystemInfo()
	{
        try {
            log = getLogStream();
        } catch (LoggerException e) {
            setPrintStream(System.err);
        }
	  log.println("-----------------------------------------------");
	  log.println("Java version : "+
												System.getProperty("java.version")+" ");
	  log.println("Java vendor : "+
												System.getProperty("java.vendor"));
	  log.println("Java home : "+
												System.getProperty("java.home")+" ");

	  log.println("OS name : "+
												System.getProperty("os.name")+" ");
	  log.println("OS version : "+
												System.getProperty("os.version"));

	  log.println("VM name : "+
												System.getProperty("java.vm.name")+" ");
	  log.println("VM vendor : "+
												System.getProperty("java.vm.vendor")+" ");
	  log.println("VM version : "+
												System.getProperty("java.vm.version"));
	  log.println("-----------------------------------------------");
	  log.println();
   closeLogStream();
	}
} // End of class -------------------------------------------------------------------------------
