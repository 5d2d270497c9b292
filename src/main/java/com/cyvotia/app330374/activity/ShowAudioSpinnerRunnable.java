package com.cyvotia.app330374.activity;

/**
 * Runs on the UI thread when a seek has finished: the controls keep showing whether the audio
 * plays, without the spinner.
 */
final class ShowAudioSpinnerRunnable implements Runnable {
	private AudioProgressListener listener;

	ShowAudioSpinnerRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		WebViewActivity.showAudioState(this.listener, this.listener.activity.audioPlaying);
	}
}
