/*
 * When the video finishes, rewinds it to the start and shows the play icon, so the next click on
 * the button starts playback again from the beginning.
 */
package com.cyvotia.app330374.activity;

import android.media.MediaPlayer;

import com.cyvotia.app330374.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private VideoViewActivityNew activity;

	VideoCompletionListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.activity.videoView.seekTo(0);

		this.activity.playButton.setImageResource(R.drawable.play_icon);
	}
}
