package com.cyvotia.app330374.activity;

import com.cyvotia.app330374.media.audio.AudioCallback;
import com.cyvotia.app330374.media.audio.AudioController;

/**
 * FeedLaunchActivity's way out when it cannot open the entry: once the audio service is bound
 * (reported as onStopped), the player is released and the service unbound. Player events after
 * that are of no interest.
 */
final class AudioReleaseCallback implements AudioCallback {
	private AudioController audio;

	AudioReleaseCallback(AudioController audio) {
		this.audio = audio;
	}

	@Override
	public final void onStopped() {
		this.audio.releasePlayer();
		this.audio.unbindAudioService();
	}

	@Override
	public final void onStarted() {
	}

	@Override
	public final void onProgress(float percent) {
	}

	@Override
	public final void onError(String errorMessage) {
	}

	@Override
	public final void onPrepared() {
	}

	@Override
	public final void onBufferUpdate(float percent) {
	}

	@Override
	public final void onPaused() {
	}

	@Override
	public final void onResumed() {
	}

	@Override
	public final void onSeekDone() {
	}
}
