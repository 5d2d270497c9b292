package com.cyvotia.app330374.activity;

/**
 * Runs on the UI thread when the audio starts: the pause button is shown.
 */
final class ShowAudioPlayRunnable implements Runnable {
	private AudioProgressListener listener;

	ShowAudioPlayRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		WebViewActivity.showAudioState(this.listener, true);
	}
}
