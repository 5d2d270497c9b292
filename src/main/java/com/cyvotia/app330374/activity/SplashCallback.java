package com.cyvotia.app330374.activity;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.Logger;

/**
 * Logger that signals the splash handler on logged messages. Other values are ignored, and
 * exceptions go to ErrorReporter.
 */
final class SplashCallback implements Logger {
    private SplashActivity activity;
    boolean messageSent;

    /**
     * Constructor for the SplashCallback class.
     *
     * @param activity
     */
    SplashCallback(SplashActivity activity) {
        this.activity = activity;
        this.messageSent = false;
    }

    @Override
    public void write(String msg) {
        // don't care
    }

    @Override
    public void logMessage(Object message, Integer type) {
        // notify the splash handler
        if (!messageSent) {
            // Sends code 10001 once, for the first of the feed load and the wait thread's timeout.
            // The splash handler must expect that code.
            messageSent = true;
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public void logValue(Object value, Integer type) {
        // don't care
    }

    @Override
    public void logException(Exception e, Integer type) {
        ErrorReporter.logException(e);
    }

}
