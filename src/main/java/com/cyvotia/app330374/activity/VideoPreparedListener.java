/*
 * Once the media player is prepared, creates a VideoBufferListener, stores it as the activity's
 * videoController and starts it. The listener passes itself in, and its package-visible fields
 * hold the seek bar and the progress dialog.
 */
package com.cyvotia.app330374.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoViewActivityNew activity;
	final SeekBar seekBar;
	final ProgressDialog progressDialog;

	VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog progressDialog) {
		this.activity = activity;
		this.seekBar = seekBar;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// The seek bar listener calls pausePolling and resumePolling on this controller, which
		// exists only after this point.
		this.activity.videoController = new VideoBufferListener(this, this.activity.videoView);
		this.activity.videoController.start();
	}
}
