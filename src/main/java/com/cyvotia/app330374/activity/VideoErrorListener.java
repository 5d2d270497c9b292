package com.cyvotia.app330374.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.util.ErrorDialog;

/**
 * Closes the loading dialog and tells the user the video cannot be played.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private VideoViewActivityNew activity;
	private ProgressDialog progressDialog;

	VideoErrorListener(VideoViewActivityNew activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		ErrorReporter.logException(new Exception("Video error " + what + "/" + extra));
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		ErrorDialog.showError(this.activity, this.activity.getString(R.string.video_error_message));
		// Handled here, so the VideoView shows no dialog of its own and calls no completion.
		return true;
	}
}
