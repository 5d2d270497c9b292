/*
 * Forwards a click to the video activity's back handling, but only while its controls are visible;
 * otherwise the click does nothing.
 */
package com.cyvotia.app330374.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private VideoViewActivityNew activity;
	
	BackClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(this.activity.controlsVisible) {
			this.activity.onBackPressed();
		}
	}
}
