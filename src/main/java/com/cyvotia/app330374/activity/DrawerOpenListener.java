/*
 * When the sliding drawer finishes opening, passes the stored image view and rectangle to
 * MainActivity.updateRefreshBounds, so the refresh bounds are worked out again for the open
 * layout.
 */
package com.cyvotia.app330374.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app330374.ui.CustomImageView;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private MainActivity activity;
	private CustomImageView imageView;
	private Rect rect;
	
	DrawerOpenListener(MainActivity activity, CustomImageView imageView, Rect rect) {
		this.activity = activity;
		this.imageView = imageView;
		this.rect = rect;
	}

	@Override
	public final void onDrawerOpened() {
		MainActivity.updateRefreshBounds(this.imageView, this.rect);
	}
}
