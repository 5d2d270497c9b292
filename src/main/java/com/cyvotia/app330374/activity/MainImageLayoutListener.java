/*
 * Whenever the custom image view reports a layout change, passes it and the stored rectangle to
 * MainActivity.updateRefreshBounds, the same step the drawer open and close listeners take.
 */
package com.cyvotia.app330374.activity;

import android.graphics.Rect;

import com.cyvotia.app330374.ui.CustomImageView;
import com.cyvotia.app330374.ui.CustomImageView.OnLayoutListener;

final class MainImageLayoutListener implements OnLayoutListener {
	private MainActivity activity;
	private CustomImageView imageView;
	private Rect rect;

	MainImageLayoutListener(MainActivity activity, CustomImageView imageView, Rect rect) {
		this.activity = activity;
		this.imageView = imageView;
		this.rect = rect;
	}
	
	@Override
	public final void onLayoutChanged() {
		MainActivity.updateRefreshBounds(this.imageView, this.rect);
	}
}
