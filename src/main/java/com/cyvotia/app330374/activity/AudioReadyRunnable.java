package com.cyvotia.app330374.activity;

/**
 * Runs on the UI thread once the service has prepared the entry's audio, and starts it.
 */
final class AudioReadyRunnable implements Runnable {
	private AudioProgressListener listener;

	AudioReadyRunnable(AudioProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// A screen closed meanwhile has let go of its player.
		if (this.listener.activity.audioPlayer != null) {
			this.listener.activity.audioReady = true;
			this.listener.activity.audioPlayer.play();
		}
	}
}
