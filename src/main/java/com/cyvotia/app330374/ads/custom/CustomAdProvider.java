/*
 * Shows an ad by loading a bundled HTML page into a WebView with JavaScript turned on. createView
 * builds the view. loadAd must get that same view back, because it casts it to WebView. loadAd
 * attaches the link-and-load client only when a listener is given.
 */
package com.cyvotia.app330374.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app330374.ads.AdCallback;
import com.cyvotia.app330374.ads.AdProvider;

import java.security.InvalidParameterException;

public final class CustomAdProvider implements AdProvider {

    @Override
    public View createView(Activity activity) {
        if (activity == null) {
            throw new InvalidParameterException();
        }

        WebView ad = new WebView(activity);
        ad.getSettings().setJavaScriptEnabled(true);

        return ad;
    }

    @Override
    public void loadAd(View view, AdCallback adListener) {
        // The cast comes before the null check, so a view of another type throws
        // ClassCastException, while a null view passes the cast and reaches the check.
        WebView ad = (WebView)view;
        if (ad == null) {
            throw new InvalidParameterException();
        }

        if(adListener != null) {
            ad.setWebViewClient(new CustomAdWebViewClient(adListener, ad.getContext()));
        }

        ad.loadUrl("file:///android_asset/custom_ad_tag.html");
    }

}
