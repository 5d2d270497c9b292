package com.cyvotia.app330374.activity;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.util.ErrorDialog;

/**
 * Runs on the UI thread after a player error: back to the play button, and the user is told.
 */
final class AudioErrorRunnable implements Runnable {
	private AudioProgressListener listener;

	AudioErrorRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The player is rebuilt by the next play.
		this.listener.activity.audioReady = false;
		WebViewActivity.showAudioState(this.listener, false);
		ErrorDialog.showError(this.listener.activity, this.listener.activity.getString(R.string.audio_error_message));
	}
}
