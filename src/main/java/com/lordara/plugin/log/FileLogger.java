package com.lordara.plugin.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * FileLogger is an implementation of SimpleLogger that prints log to a file.
 *
 * <p><b>See also:</b> {@link SimpleLogger}, {@link Logger}
 */

public class FileLogger extends SimpleLogger
{ // public constants ----------------------------------------------------------------------------

   /** create logfile by day , file name will be set by fileNameYYYY-MM-DD
    */
   public static final int DAY = 0;
   /** create logfile by week , file name will be set by fileNameYYYY-MM-DD of the first day of the week*/
   public static final int WEEK = 1;
   /** create logfile by month , file name will be set by fileNameYYYY-MM*/
   public static final int MONTH = 2;
   /** create only one logfile , fileName*/
   public static final int PERMANENT = 3;

   /** Term string values [ DAY | WEEK | MONTH | PERMANENT ]*/
   public static final String [] TERM = { "DAY", "WEEK", "MONTH", "PERMANENT" };

  // private members------------------------------------------------------------------------------

  /** Logging directory*/
  private File dir;
  private int term;
  private Date date;
  private SimpleDateFormat format;
  private String fileName;

  // constructors --------------------------------------------------------------------------------

  /** Constructor
   * Initializes new FileLooger instance.
   * fileName will be set value "log"
   * term will be set PERMANENT
   */
  public FileLogger()
  {
      this.fileName = "log";
      this.term = PERMANENT;
  }

  /** Constructor
   * Initializes new FileLooger instance.
   * fileName will be set {@code policy.getLogFile} results
   * term will be set {@code policy.getLogTerm} results
   * @param policy FileLogPolicy instance for this logger configure
   */
  public FileLogger(LogPolicy policy)
      throws LoggerException
  {
      if (policy instanceof FileLogPolicy)
          recognizePolicy(policy);
      else
      {
          this.fileName = "log";
          this.term = PERMANENT;
      }
  }

  /** Constructor
   * Initializes new FileLooger instance.
   * term will be set {@code PERMANENT}
   * @param fileName log file name
   */
  public FileLogger(String fileName)
  {
      this(fileName, PERMANENT);
  }

  /** Constructor
   * Initializes new FileLogger instance.
   * @param fileName log file name
   * @param term create policy type
   */
  public FileLogger(String fileName, int term)
  {
      this.fileName = fileName;
      this.term = term;
  }

  // protected methods ---------------------------------------------------------------------------

  protected void recognizePolicy(LogPolicy policy)
      throws LoggerException
  {
      FileLogPolicy p = (FileLogPolicy)policy;
      super.recognizePolicy();
      this.fileName = p.getLogFile();
      setTerm(getIntTerm(p.getLogTerm()));
  }

  protected void setLogPolicy(LogPolicy policy)
      throws LoggerException
  {
      super.setPolicy(policy);
      if (policy instanceof FileLogPolicy)
          recognizePolicy(policy);
      else
      {
          this.fileName = "log";
          this.term = PERMANENT;
      }
  }
  /** changes the log policy
   * @param term create policy type
   */
  public void setTerm(int term)
  {
      this.term = term;
  }

  /** gets the log policy term
   */
  public int getTerm()
  {
      return term;
  }

  /** get this log class
   */
  public String getLogClass() { return getClass().getName(); }

  // public methods ------------------------------------------------------------------------------

  /**
   * new defold FileLogger
   * @exception LoggerException
   */

  public static SimpleLogger getInstance()
      throws LoggerException
  {
      if ((defaultLogger != null) && (defaultLogger instanceof FileLogger))
      {}
      else
      {
          defaultLogger = new FileLogger("log");
          defaultLogger.setSeverity(DEBUG);
      }
      return defaultLogger;
  }

  protected void closeLogStream()
  {
      log.flush();
      log.close();
  }

  protected PrintWriter getLogStream() throws LoggerException
  {
    FileWriter fw;
    Calendar c = Calendar.getInstance();
    String f = new String(fileName);
    switch(term) {
        case DAY:
        f += (c.get(Calendar.YEAR) + "-");
        f += ((c.get(Calendar.MONTH) + 1) + "-");
        f += (c.get(Calendar.DATE));
        break;

        case WEEK:
        // move back to the first day of the current week
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        f += (c.get(Calendar.YEAR) + "-");
        f += ((c.get(Calendar.MONTH) + 1) + "-");
        f += c.get(Calendar.DATE);
        break;

        case MONTH:
        f += (c.get(Calendar.YEAR) + "-");
        f += (c.get(Calendar.MONTH) + 1);
        break;

    }
    try {
        fw = new FileWriter(f, true);
    } catch (Exception e) {
         throw new LoggerException(e.getMessage());
    }
    return new PrintWriter(fw);
  }

  public int getIntTerm(String str)
      throws LoggerException
  {
    str = str.toUpperCase();
    for(int i = 0; i < TERM.length ; i++)
    {
        if (TERM[i].equals(str))
        {
            return i;
        }
    }
    throw new LoggerException("LOG_TERM is not valid value.");
  }

} // End of class -------------------------------------------------------------------------------
