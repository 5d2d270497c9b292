/*
 * Toggles video playback from the play button and ignores clicks until the controls are showing
 * and the video is ready. The icon is set to the action the next click will take: play after
 * pausing, pause after starting.
 */
package com.cyvotia.app330374.activity;

import android.view.View;

import com.cyvotia.app330374.R;

final class PlayPauseClickListener implements View.OnClickListener {
	private VideoViewActivityNew activity;
	
	PlayPauseClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(this.activity.controlsVisible && this.activity.videoReady) {
			if(this.activity.videoView.isPlaying()) {
				this.activity.videoView.pause();
				
				this.activity.playButton.setImageResource(R.drawable.play_icon);
			} else {
				this.activity.videoView.start();
				
				this.activity.playButton.setImageResource(R.drawable.pause_icon);
			}
		}
	}
}
