package com.cyvotia.app330374.activity;

/**
 * Runs on the UI thread when the audio has played to its end: the play button is shown and the
 * seek bar goes back to the start.
 */
final class ShowAudioSpinnerRunnable implements Runnable {
	private AudioProgressListener listener;

	ShowAudioSpinnerRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		WebViewActivity.showAudioState(this.listener, false);
		this.listener.activity.seekBar.setProgress(0);
	}
}
