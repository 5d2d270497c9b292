package com.cyvotia.app330374.activity;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.media.audio.AudioCallback;

/**
 * Audio events seen by the video screen. Its only job is to pause entry audio still playing in the
 * background once the audio service is connected (reported as onStopped), so it does not play
 * over the video.
 */
final class VideoAudioCallback implements AudioCallback {
	private VideoViewActivityNew activity;

	VideoAudioCallback(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onStopped() {
		if (this.activity.audioPlayer.isPlaying()) {
			this.activity.audioPlayer.pause();
		}
	}

	@Override
	public final void onError(String errorMessage) {
		ErrorReporter.logException(new Exception(errorMessage));
	}

	@Override
	public final void onStarted() {
		// the video screen starts no audio
	}

	@Override
	public final void onProgress(float percent) {
		// no audio progress is shown on the video screen
	}

	@Override
	public final void onPrepared() {
		// the video screen starts no audio
	}

	@Override
	public final void onBufferUpdate(float percent) {
		// no audio progress is shown on the video screen
	}

	@Override
	public final void onPaused() {
		// nothing to show
	}

	@Override
	public final void onResumed() {
		// nothing to show
	}

	@Override
	public final void onSeekDone() {
		// nothing to show
	}
}
