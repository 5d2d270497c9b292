package com.cyvotia.app330374.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app330374.ads.AdCallback;

// Attaches the ad view to the layout once the ad is ready
final class AdViewAttacher implements AdCallback {
	private PhoneGapTabActivity activity;
	private LinearLayout layout;

	AdViewAttacher(PhoneGapTabActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onAdLoaded() {
		// Reads adView from the activity when the callback runs, so the field must already be set;
		// the layout becomes visible only once filled.
		layout.addView(activity.adView);
		layout.setVisibility(View.VISIBLE);
	}
}
