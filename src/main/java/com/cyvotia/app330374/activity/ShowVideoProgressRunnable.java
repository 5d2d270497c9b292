package com.cyvotia.app330374.activity;

/**
 * Runs on the UI thread when the audio is paused: the play button is shown.
 */
final class ShowVideoProgressRunnable implements Runnable {
	private AudioProgressListener listener;

	ShowVideoProgressRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		WebViewActivity.showAudioState(this.listener, false);
	}
}
