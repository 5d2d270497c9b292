// Stand-in for the Flurry analytics agent as the app names it (com.a.a.d): starts/ends a session and
// reports errors, recorded in memory only (nothing is sent).
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class d {
	private static String apiKey;
	private static boolean sessionActive;
	private static int sessionsStarted;
	private static final List<String[]> errors = new ArrayList<String[]>();

	private d() {
	}

	/** Starts a session for the API key. */
	public static synchronized void a(Context context, String key) {
		apiKey = key;
		sessionActive = true;
		sessionsStarted++;
	}

	/** Ends the session. */
	public static synchronized void a(Context context) {
		sessionActive = false;
	}

	/** Reports an error: id (description), message (trace), error class. */
	public static synchronized void a(String errorId, String message, String errorClass) {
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
