/*
 * Drives the static Logger. startLogging takes a Properties policy and loggingStart a policy name,
 * and each returns the logger class it chose. Each level call returns whether the line was
 * written, and endLogging stops output. @After ends logging after every test, so one test's policy
 * never reaches the next.
 */
package com.lordara.plugin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class LoggerTest
{
  @After
  public void stop()
  {
    Logger.endLogging();
  }

  @Test
  public void fileLoggerFiltersPerClass() throws Exception
  {
    File dir = Files.createTempDirectory("log").toFile();
    Properties policy = new Properties();
    policy.setProperty("LOG_CLASS", "com.lordara.plugin.log.FileLogger");
    policy.setProperty("LOG_FILE", dir + "/security.log.");
    policy.setProperty("LOG_TERM", "DAY");
    policy.setProperty("LOG_DEFAULT", "DEBUG");
    // A policy entry keyed by a class name sets that class's level, here ERROR for
    // java.lang.String, above the LOG_DEFAULT of DEBUG.
    policy.setProperty("java.lang.String", "ERROR");
    assertEquals("com.lordara.plugin.log.FileLogger", Logger.startLogging(policy));

    assertTrue(Logger.info(this, "kept info"));
    // A String source falls under the java.lang.String entry, so INFO is dropped and returns
    // false, while the error call below is kept.
    assertFalse(Logger.info("a string", "dropped info"));
    assertTrue(Logger.error("a string", "kept error", new IllegalStateException("broken")));
    assertTrue(Logger.printSystemInfo());
    Logger.endLogging();
    // After endLogging, level calls write nothing and return false.
    assertFalse(Logger.fatal(this, "after the end"));

    Calendar today = Calendar.getInstance();
    // The day file is the LOG_FILE prefix plus year-month-day, with Calendar's zero-based month
    // plus one and no zero padding; month index 2 and day 5 give the suffix -3-5.
    File log = new File(dir, "security.log." + today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE));
    String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
    assertTrue(text, text.contains("[INFO] com.lordara.plugin.log.LoggerTest kept info"));
    // An error with a Throwable writes the message, then the exception's toString on the next
    // line.
    assertTrue(text, text.contains("[ERROR] kept error\njava.lang.IllegalStateException: broken"));
    assertTrue(text, text.contains("Java version : " + System.getProperty("java.version")));
    assertFalse(text, text.contains("dropped info") || text.contains("after the end"));
  }

  @Test
  public void policyWithoutLogClassWritesToStandardError() throws Exception
  {
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out, true, "UTF-8"));
    try
    {
      assertEquals("com.lordara.plugin.log.SimpleLogger", Logger.loggingStart("default-policy.properties"));
      Logger.warn(this, "to standard error");
      Logger.debug(this, "below the default level");
    }
    finally
    {
      System.setErr(err);
    }
    String text = out.toString("UTF-8");
    // The logger spells the level WARNNING, and the DEBUG line stays out because the policy's
    // default level is above DEBUG.
    assertTrue(text, text.contains("[WARNNING] com.lordara.plugin.log.LoggerTest to standard error"));
    assertFalse(text, text.contains("below the default level"));
  }

  @Test
  public void unknownLogTermIsRefused() throws Exception
  {
    Properties policy = new Properties();
    policy.setProperty("LOG_CLASS", "com.lordara.plugin.log.FileLogger");
    policy.setProperty("LOG_TERM", "YEAR");
    try
    {
      Logger.startLogging(policy);
      fail("LOG_TERM YEAR accepted");
    }
    catch (LoggerException expected)
    {
    }
  }
}
