/*
 * Provider that shows a bundled banner drawable in an ImageView. Its loadAd reports the ad as
 * loaded at once, without fetching anything.
 */
package com.cyvotia.app330374.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.ads.AdCallback;
import com.cyvotia.app330374.ads.AdProvider;

public final class DebugAdProvider implements AdProvider {

    @Override
    public View createView(Activity activity) {
        ImageView ad = new ImageView(activity);
        ad.setImageResource(R.drawable.banner);
        return ad;
    }

    @Override
    public void loadAd(View view, AdCallback adListener) {
        // The view argument is ignored, since the image was already set in createView.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
