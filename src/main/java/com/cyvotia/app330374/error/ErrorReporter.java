package com.cyvotia.app330374.error;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.logging.Logger;

/**
 * Makes it easy to log errors to whatever destination(s) we want.
 */
public final class ErrorReporter {
  /**
   * Logs an exception to the desired persistance mechanism.
   * @param throwable Error to log.
   */
  public static final void logException(final Throwable throwable) {
    // Flurry reporting is optional and is skipped while getFlurry returns null.
    if (SystemManager.getInstance().getFlurry() != null) {
      SystemManager.getInstance().getFlurry().reportError(throwable);
    }
    Logger logger = ServiceModule.getLogger();
    // With no logger, the stack trace goes to standard error.
    if (logger != null) {
      logger.error(throwable.getMessage(), throwable);
    } else {
      throwable.printStackTrace();
    }

  }

  /**
   * Logs an error message as a warning, without reporting the exception.
   * @param message Message from error.
   * @param throwable Exception that happened.
   */
  public static final void logError(final String message, final Throwable throwable) {
    // Unlike logException, nothing goes to the media reporter; the throwable goes to the warning.
    ServiceModule.getLogger().warn(message, throwable);
  }

  /**
   * Logs a non-critical error such as failing to connect to the API servers.
   * @param message Message from error.
   * @param throwable Exception that happened.
   */
  public static final void logWarning(final String message, final Throwable throwable) {
    // Only the throwable's message is kept, joined by a colon; the stack trace is dropped.
    ServiceModule.getLogger().warn(message + ":" + throwable.getMessage());
  }
}
