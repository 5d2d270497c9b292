package com.cyvotia.app330374.activity;

import java.util.TimerTask;

/**
 * Runs on the hide timer's thread once the controls have been left alone for the hide delay, and
 * hides them on the UI thread.
 */
final class VideoTickTimerTask extends TimerTask {
	private VideoViewActivityNew activity;

	VideoTickTimerTask(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VideoViewActivityNew.hideControls(activity);
			}
		});
	}
}
