package com.cyvotia.app330374.ads;

import android.app.Activity;
import android.view.View;

/**
 * Two-step ad source: createView builds the view, and loadAd fills that same view.
 */
public interface AdProvider {

    /* Preparation tasks to create an ad and return it as a
    * view. Don't actually download the ad at this time*/
    View createView(Activity activity);

    /**
     * @param view The View that was constructed by createView
     */
    void loadAd(View view, AdCallback adListener);
}
