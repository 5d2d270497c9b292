package com.cyvotia.app330374.activity;

/**
 * Runs on the UI thread when the audio resumes: the pause button is shown.
 */
final class ShowAudioPauseRunnable implements Runnable {
	private AudioProgressListener listener;

	ShowAudioPauseRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		WebViewActivity.showAudioState(this.listener, true);
	}
}
