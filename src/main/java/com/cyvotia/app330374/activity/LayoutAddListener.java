/*
 * Once an ad has loaded, adds the activity's webView to the given layout, shows that layout, and
 * enlarges the main content flipper's bottom margin by 50 dp.
 */
package com.cyvotia.app330374.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.util.DensityUtils;
import com.cyvotia.app330374.ads.AdCallback;

final class LayoutAddListener implements AdCallback {
	private MainActivity activity;
	private LinearLayout layout;
	
	LayoutAddListener(MainActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onAdLoaded() {
		this.layout.addView(this.activity.webView);
		this.layout.setVisibility(View.VISIBLE);
		
		ViewGroup cf = (ViewGroup) this.activity.findViewById(R.id.main_content_flipper);
		// The cast assumes the flipper's layout params are FrameLayout params; any other parent
		// type would throw ClassCastException.
		FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) cf.getLayoutParams();
		// The margin is added to, not set, so each call grows it by another 50 dp converted to
		// pixels.
		llp.bottomMargin = llp.bottomMargin + DensityUtils.dpToPx(50);
		cf.setLayoutParams(llp);
	}
	
}
