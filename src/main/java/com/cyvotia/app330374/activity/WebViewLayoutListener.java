package com.cyvotia.app330374.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app330374.ads.AdCallback;

final class WebViewLayoutListener implements AdCallback {
    private WebViewActivity activity;
    private LinearLayout layout;

    /**
     * Constructor for the WebViewLayoutListener class.
     *
     * @param activity
     * @param layout
     */
    WebViewLayoutListener(WebViewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAdLoaded() {
        // add the ad to the layout
        this.layout.addView(this.activity.adView);
        this.layout.setVisibility(View.VISIBLE);
    }

}
