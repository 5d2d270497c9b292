package com.cyvotia.app330374.error;

/** Thrown if runtime exception that we can handle occurs. */
public final class AppRuntimeException extends AppException {
  /**
   * This is a checked exception, because AppException extends Exception.
   */
  public AppRuntimeException() { };

  public AppRuntimeException(final Throwable e) {
    super(e);
  }
}
