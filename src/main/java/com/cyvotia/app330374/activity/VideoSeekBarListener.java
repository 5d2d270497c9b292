/*
 * Lets the user seek the video with the seek bar. Controller polling is paused while the thumb is
 * dragged and resumed after the seek, and the controls' auto-hide is cancelled when a drag starts
 * and scheduled again when it ends.
 */
package com.cyvotia.app330374.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private VideoViewActivityNew activity;

	VideoSeekBarListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if(this.activity.controlsVisible) {
			// Maps the bar position to milliseconds: progress 250 of max 1000 on a 120000 ms video
			// gives 30000. The float cast keeps the division from truncating to zero.
			int targetSeek = (int) ((float) seekBar.getProgress() / seekBar.getMax() * this.activity.videoView.getDuration());

			this.activity.videoView.seekTo(targetSeek);

			if(this.activity.videoView.isPlaying()) {
				this.activity.videoController.resumePolling();
			}

			this.activity.scheduleHide();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// The hide task is cancelled even when the controls are hidden, while polling is paused
		// only when they are visible and the video is playing.
		this.activity.cancelHideTask();
		
		if(this.activity.controlsVisible && this.activity.videoView.isPlaying()) {
			this.activity.videoController.pausePolling();
		}
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}
}
