/*
 * Starts a feed refresh when a touch goes down inside the stored rectangle, and logs the touch
 * coordinates when debug logging is on. Only ACTION_DOWN inside the rectangle returns true and
 * consumes the touch; every other event returns false so the view keeps handling it.
 */
package com.cyvotia.app330374.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app330374.module.ServiceModule;

final class RefreshTouchListener implements View.OnTouchListener {
	private MainActivity activity;
	private Rect rect;
	
	RefreshTouchListener(MainActivity activity, Rect rect) {
		this.activity = activity;
		this.rect = rect;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(ServiceModule.getLogger().isDebugEnabled()) {
				ServiceModule.getLogger().info("Slider touch at ["
						+ (int) event.getRawX() + "," + (int) event.getRawY() + "]");
			}
			// Raw coordinates are relative to the screen, so the rectangle must hold screen
			// coordinates too; a touch at (120, 40) hits a rect spanning (100, 20) to (200, 60).
			if(this.rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				if(ServiceModule.getLogger().isDebugEnabled()) {
					ServiceModule.getLogger().info("Refresh touched");
				}
				this.activity.refreshFeed();
				return true;
			}
		}
		
		return false;
	}
	
}
