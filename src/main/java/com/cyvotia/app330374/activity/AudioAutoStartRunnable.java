package com.cyvotia.app330374.activity;

/**
 * Runs on the UI thread once the audio service is connected, and again when a track has played to
 * its end. If the service is playing this entry's audio (the screen was reopened, e.g. from the
 * notification), the controls show it playing and progress updates start again; otherwise they
 * show the play button and the seek bar goes back to the start.
 */
final class AudioAutoStartRunnable implements Runnable {
	private AudioProgressListener listener;

	AudioAutoStartRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		final WebViewActivity activity = this.listener.activity;
		if (activity.audioPlayer == null) {
			return;
		}
		if (activity.audioPlayer.isPlaying() && activity.audioUrl.equals(activity.audioPlayer.getCurrentUrl())) {
			activity.audioReady = true;
			WebViewActivity.showAudioState(this.listener, true);
			activity.audioPlayer.startProgress();
		} else {
			WebViewActivity.showAudioState(this.listener, false);
			activity.seekBar.setProgress(0);
		}
	}
}
