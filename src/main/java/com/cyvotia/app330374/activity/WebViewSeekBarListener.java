package com.cyvotia.app330374.activity;

import android.widget.SeekBar;

/**
 * Seeks the entry's audio to where the user lets go of the seek bar.
 */
final class WebViewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private WebViewActivity activity;

	WebViewSeekBarListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		this.activity.seekingAudio = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Seek bar units to milliseconds: 250 of 1000 on a 200000 ms track seeks to 50000.
		if (this.activity.audioReady) {
			this.activity.audioPlayer.seek((int) ((float) seekBar.getProgress() / seekBar.getMax() * this.activity.audioPlayer.getDuration()));
		}
		this.activity.seekingAudio = false;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
}
