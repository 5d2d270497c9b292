package com.cyvotia.app330374.logging;

/**
 * Responsible for generating logging statements based upon the available logging back-ends.
 */
public abstract class Logger {
  /**
   * Determines if the minimum logging level is "DEBUG".
   * @return TRUE if logging level is debug.
   */
  public abstract boolean isDebugEnabled();

  /**
   * Logs a statement at the debug level.
   * @param message Message to log.
   */
  public abstract void debug(final String message);

  /**
   * Logs an error message.
   * @param message Message to log.
   */
  public abstract void error(final String message);

  /**
   * Logs an error message.
   * @param message Message to log.
   */
  public abstract void error(final String message, final Throwable throwable);

  /**
   * Logs an informational statement at the info level.
   * @param message Message to log.
   */
  public abstract void info(final String message);

  /**
   * Logs a warning message.
   * @param message Message to log.
   */
  public abstract void warn(final String message);

  /**
   * Logs a warning message with its cause.
   * @param message Message to log.
   */
  public abstract void warn(final String message, final Throwable throwable);
}
