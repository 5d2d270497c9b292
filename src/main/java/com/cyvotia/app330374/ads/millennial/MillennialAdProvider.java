/*
 * Builds a Millennial Media ad view from app settings. The ad id comes from the config. The ad
 * type and a height in dp come from settings, and the screen width in pixels goes into the request
 * metadata with that height. loadAd asks the view for an ad and then tells the listener.
 */
package com.cyvotia.app330374.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.ads.AdCallback;
import com.cyvotia.app330374.ads.AdProvider;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.util.DensityUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdProvider implements AdProvider {
    @Override
    public View createView(Activity activity) {
        MillennialAdRequest adRequest = new MillennialAdRequest();
        Settings settings = SystemManager.getInstance().getConfiguration().getSettings();
        String adType = settings.getString("ads.millennial.type", "MMBannerAdTop");
        // Height is in dp with a default of 53, and dpToPx converts it before it goes into the
        // metadata.
        int height = settings.getInt("ads.raw.height", 53);
        adRequest.apid(SystemManager.getInstance().getConfiguration().getConfig().getAdId());
        adRequest.adType(adType);

        adRequest.freeze();
        Hashtable hashParams = new Hashtable();
        hashParams.put("width", String.valueOf(SystemManager.getInstance().getSettings().getDisplayMetrics().widthPixels));
        hashParams.put("height", String.valueOf(DensityUtils.dpToPx(height)));
        adRequest.metadata(hashParams);

        // refreshInterval has no setter on the request, so its default of -1 is what gets passed.
        return new MMAdView(activity, adRequest.apid(), adRequest.adType(), adRequest.refreshInterval(), adRequest.isFrozen(), adRequest.metadata());
    }

    @Override
    public void loadAd(View view, AdCallback adListener) {
        MMAdView mmAdView = (MMAdView)view;
        mmAdView.callForAd();

        // The listener fires as soon as callForAd returns, with no signal from the ad view.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
