// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent): starts/ends a session and
// reports errors, recorded in memory only (nothing is sent).
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
	private static String apiKey;
	private static boolean sessionActive;
	private static int sessionsStarted;
	private static final List<String[]> errors = new ArrayList<String[]>();

	private FlurryAgent() {
	}

	/** Starts a session for the API key. */
	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		sessionActive = true;
		sessionsStarted++;
	}

	/** Ends the session. */
	public static synchronized void onEndSession(Context context) {
		sessionActive = false;
	}

	/** Reports an error: id (description), message (trace), error class. */
	public static synchronized void onError(String errorId, String message, String errorClass) {
		errors.add(new String[] {errorId, message, errorClass});
	}

	public static synchronized boolean isSessionActive() {
		return sessionActive;
	}

	public static synchronized int getSessionsStarted() {
		return sessionsStarted;
	}

	public static synchronized String getApiKey() {
		return apiKey;
	}

	public static synchronized List<String[]> getErrors() {
		return new ArrayList<String[]>(errors);
	}
}
