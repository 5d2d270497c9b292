package com.cyvotia.app330374.activity;

import android.content.Intent;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.Logger;

final class IntentLaunchCallback implements Logger {
    private FeedLaunchActivity activity;
    private Intent intent;

    /**
     * Constructor for the IntentLaunchCallback class.
     *
     * @param activity
     * @param intent
     */
    IntentLaunchCallback(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void write(String msg) {
        // don't care
    }

    @Override
    public void logMessage(Object message, Integer type) {
        // launch the new activity
        activity.startActivity(intent);

        // finish this activity
        activity.finish();

        // disable the transition animation
        activity.overridePendingTransition(0, 0);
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
