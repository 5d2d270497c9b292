/*
 * On each touch down, shows the video controls and restarts their hide timer. It returns false, so
 * the view still receives and handles the touch.
 */
package com.cyvotia.app330374.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
	private VideoViewActivityNew activity;

	VideoTouchListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.showControls();

			this.activity.scheduleHide();
		}

		return false;
	}
}
