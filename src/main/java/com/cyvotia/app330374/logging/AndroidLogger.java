package com.cyvotia.app330374.logging;

import android.util.Log;

/**
 * Logger that writes to the Android log under a single tag.<br/>
 * Levels: 1 debug, 2 info, 3 warn, 4 error.
 */
public final class AndroidLogger extends Logger {
  /** Logging level. */
  private int level = 1;

  /** {@inheritDoc} */
  @Override
  public final boolean isDebugEnabled() {
    // Level 1 is the most verbose, so debug output is on only while the level is still 1.
    return level <= 1;
  }

  /** {@inheritDoc}
   * @see com.cyvotia.app330374.logging.Logger#debug(java.lang.String)
   */
  @Override
  public final void debug(final String message) {
    // Each method writes only when the level is at or below its own number; at level 3, only warn
    // and error are written.
    if (level <= 1) {
      Log.d("Quillbox", message);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void error(final String message) {
    if (level <= 4) {
      Log.e("Quillbox", message);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void error(final String message, final Throwable throwable) {
    if (level <= 4) {
      Log.e("Quillbox", message, throwable);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void info(final String message) {
    if (level <= 2) {
      Log.i("Quillbox", message);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void warn(final String message) {
    if (level <= 3) {
      Log.w("Quillbox", message);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void warn(final String message, final Throwable throwable) {
    if (level <= 3) {
      Log.w("Quillbox", message, throwable);
    }
  }

  /** Resets the logging level back to default. */
  public final void reset() {
    // Level 1 lets every method write.
    level = 1;
  }
}
