/*
 * Background task that builds a FeedCleaner from the first context passed to execute and calls
 * deleteOldEntities with the max.entries setting, 100 when unset.
 */
package com.cyvotia.app330374.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.error.ErrorReporter;

import java.sql.SQLException;

public final class FeedTrimTask extends AsyncTask {

	private static Void purgeOldEntries(Context... params) {
		try {

			FeedCleaner cleaner = new FeedCleaner(params[0]);
			cleaner.deleteOldEntities(SystemManager.getInstance().getConfiguration().getSettings().getInt("max.entries",
			    100));
		} catch (SQLException e) {
			ErrorReporter.logException(e);
		}
		return null;
	}

	@Override protected final Object doInBackground(Object[] args) {
		// At least one context must be passed to execute; only the first one is used.
		Context[] parms = (Context[]) args;
		return purgeOldEntries(parms);
	}
}
