package com.cyvotia.app330374.activity;

import android.content.DialogInterface;

/**
 * Backing out of the loading dialog leaves the video screen.
 */
final class VideoViewCancelListener implements DialogInterface.OnCancelListener {
	private VideoViewActivityNew activity;

	VideoViewCancelListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
