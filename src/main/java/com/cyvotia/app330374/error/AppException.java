package com.cyvotia.app330374.error;

/**
 * Exception wrapper class.  The purpose of this is to distinguish the application's own exceptions
 * from other exceptions.
 */
public class AppException extends Exception {
  public AppException() { };

  /**
   * Wraps another throwable as the cause so callers can catch one application type.
   */
  public AppException(final Throwable e) {
    super(e);
  }
}
