// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android.MMAdView): a blank WebView that
// loads nothing and shows no ad (no network). It is a WebView because the screens that hold an ad view
// destroy it as one.
package com.millennialmedia.android;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Hashtable;

public class MMAdView extends WebView {
	private final String apid;
	private final String adType;
	private final int refreshInterval;
	private final boolean testMode;
	private final Hashtable metaData;
	private int adRequests;

	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, boolean testMode, Hashtable metaData) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
		this.refreshInterval = refreshInterval;
		this.testMode = testMode;
		this.metaData = metaData;
	}

	/**
	 * Counts the request; no ad is fetched or shown.
	 */
	public void callForAd() {
		adRequests++;
	}

	public int getAdRequestCount() {
		return adRequests;
	}

	public String getApid() {
		return apid;
	}

	public String getAdType() {
		return adType;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public Hashtable getMetaData() {
		return metaData;
	}
}
