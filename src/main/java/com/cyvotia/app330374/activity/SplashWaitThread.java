package com.cyvotia.app330374.activity;

import com.cyvotia.app330374.error.ErrorReporter;

/**
 * Gives up waiting for the start feed: after the timeout it signals the splash through the same
 * callback the feed loader uses, which lets only the first signal through.
 */
final class SplashWaitThread extends Thread {
	private SplashActivity activity;
	private int timeout;
	private SplashCallback callback;

	SplashWaitThread(SplashActivity activity, int timeout, SplashCallback callback) {
		this.activity = activity;
		this.timeout = timeout;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			ErrorReporter.logException(e);
		}
		// A splash that has already gone needs no signal.
		if (!this.activity.isFinishing()) {
			this.callback.logMessage(null, null);
		}
	}
}
