/*
 * Robolectric tests that check which ad view each screen builds from the settings and a stored
 * live config, and when that view joins the layout. Every test runs against the stub server
 * started in setUp. restart stops the app between scenarios inside one test, so the next startApp
 * reads the new config copy and settings. keepConfigWith writes the bundled config.json, with
 * adProvider and adId replaced, to live_config.json in the files dir and switches live config on.
 * adOf reads the ad view from a private activity field by reflection, so the tests depend on the
 * field names webView and adView.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.WebViewActivity;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.phonegap.PhoneGapTabActivity;
import com.cyvotia.app330374.util.DensityUtils;
import com.millennialmedia.android.MMAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Ads below MainActivity, the entry screen and the html screen, by the provider the config names.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * The asset page the custom ad loads. assertCustomAdShownOnLoad expects it both as the last
	 * loaded url and as the argument passed to onPageFinished.
	 */
	private static final String AD_PAGE = "file:///android_asset/custom_ad_tag.html";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		useSettings(true);
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	private static void useSettings(boolean adsEnabled) {
		// Zeroing splash.min.ms keeps a minimum splash time from holding back the app's start in
		// every test.
		Settings.getInstance().setProperty("splash.min.ms", "0");
		Settings.getInstance().setProperty("ads.enabled", String.valueOf(adsEnabled));
	}

	/** Stops the app and the server and starts the server again, with fresh settings. */
	private static void restart(boolean adsEnabled) throws Exception {
		// This is the same order as setUp: the settings are written only after the server has
		// started again.
		TestSupport.stopAll();
		TestSupport.startServer();
		useSettings(adsEnabled);
	}

	/** Keeps a live config copy that names the given ad provider, as a server would have sent. */
	private static void keepConfigWith(String provider, String adId) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Starting from the bundled config.json means the copy differs only in provider and id.
		JSONObject json = new JSONObject(HtmlSectionTest.readAsset(app, "config.json"));
		json.put("adProvider", provider).put("adId", adId);
		FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "live_config.json"));
		try {
			out.write(json.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// Without this switch the app would not read the live copy written above.
		Settings.getInstance().setProperty("config.live.enabled", "true");
	}

	private static View adOf(Activity activity, String field) throws Exception {
		// getDeclaredField searches only the activity's own class, not its superclasses, and
		// throws NoSuchFieldException if the field is not declared there.
		Field f = activity.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (View) f.get(activity);
	}

	/** The custom ad joins the screen's ad_marker once its page has loaded. */
	private static WebView assertCustomAdShownOnLoad(Activity activity, String field) throws Exception {
		WebView ad = (WebView) adOf(activity, field);
		LinearLayout marker = (LinearLayout) activity.findViewById(R.id.ad_marker);
		assertEquals(AD_PAGE, shadowOf(ad).getLastLoadedUrl());
		// The marker is still empty here, so the ad is added only once its page has finished
		// loading.
		assertEquals(0, marker.getChildCount());
		// The client's onPageFinished is called by hand, standing in for the page load finishing.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, AD_PAGE);
		assertSame(ad, marker.getChildAt(0));
		assertEquals(View.VISIBLE, marker.getVisibility());
		return ad;
	}

	@Test
	public void customAdShownOnMainEntryAndHtmlScreens() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		WebView ad = assertCustomAdShownOnLoad(main, "webView");
		// The asset's links point at the stub server, so the link below is one the ad tag itself
		// could hold.
		assertTrue(HtmlSectionTest.readAsset(main, "custom_ad_tag.html").contains("<a href=\"http://127.0.0.1:8089/"));
		String link = "http://127.0.0.1:8089/feeds/news/1.html";
		// A true return means the WebView does not follow the link itself; the activity starts an
		// ACTION_VIEW intent for it instead.
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, link));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
		// a link that no installed app opens leaves the screen as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "nosuchscheme://ad"));
		// Turned back off so the later activity starts in this test are not checked.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		final ListView list = (ListView) main.findViewById(R.id.feedview);
		TestSupport.waitFor("the feed list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}, 15000);
		// Clicking row 2 must start the entry screen. nextStarted waits up to 5000 ms for that
		// intent.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent entry = TestSupport.nextStarted(main, 5000);
		assertCustomAdShownOnLoad(Robolectric.buildActivity(WebViewActivity.class, entry).setup().get(), "adView");

		Intent html = HtmlSectionTest.openHtmlSection(main);
		assertCustomAdShownOnLoad(Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup().get(), "adView");
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void debugAndMillennialAdsBuiltFromConfigAndReloadedOnSectionSwitch() throws Exception {
		// The debug provider with an empty id gives an ImageView showing the bundled banner
		// drawable.
		keepConfigWith("debug", "");
		MainActivity main = TestSupport.startApp().get();
		LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
		ImageView banner = (ImageView) marker.getChildAt(0);
		assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());

		// The first app is stopped so the millennial config and settings are read by a fresh
		// start.
		restart(true);
		keepConfigWith("millennial", "apid-42");
		Settings.getInstance().setProperty("ads.millennial.type", "MMBannerAdBottom");
		Settings.getInstance().setProperty("ads.raw.height", "60");
		main = TestSupport.startApp().get();
		marker = (LinearLayout) main.findViewById(R.id.ad_marker);
		MMAdView mm = (MMAdView) marker.getChildAt(0);
		assertEquals("apid-42", mm.getApid());
		assertEquals("MMBannerAdBottom", mm.getAdType());
		// ads.raw.height is read as dp: the metadata must hold the pixel value DensityUtils gives
		// for 60 at the test's hdpi density.
		assertEquals(String.valueOf(DensityUtils.dpToPx(60)), mm.getMetaData().get("height"));
		// the screen width is in pixels already
		assertEquals(String.valueOf(main.getResources().getDisplayMetrics().widthPixels), mm.getMetaData().get("width"));
		// A single ad request at start. Choosing section 1 afterwards must make a second request,
		// which is the reload on a section switch.
		assertEquals(1, mm.getAdRequestCount());

		HtmlSectionTest.chooseSection(main, 1);
		assertEquals(2, mm.getAdRequestCount());
	}

	/** Main and html screens close whether their ad never loaded or is the debug banner. */
	@Test
	public void screensCloseWithAdNotLoadedOrDebugBanner() throws Exception {
		// Each provider gets its own restart and config copy, so the second pass starts from no
		// app at all.
		for (String provider : new String[] {"custom", "debug"}) {
			restart(true);
			keepConfigWith(provider, "");
			ActivityController<MainActivity> main = TestSupport.startApp();
			ActivityController<PhoneGapTabActivity> tabs = Robolectric.buildActivity(PhoneGapTabActivity.class,
					HtmlSectionTest.openHtmlSection(main.get())).setup();
			// The html screen is destroyed first, then the main screen. After destroy both ad
			// fields must be null, whether the ad was a never-loaded WebView or the debug banner.
			tabs.pause().stop().destroy();
			main.pause().stop().destroy();
			assertNull(adOf(tabs.get(), "adView"));
			assertNull(adOf(main.get(), "webView"));
		}
	}

	@Test
	public void noAdViewWhenDisabledWithoutProviderOrOffline() throws Exception {
		// With ads disabled, no ad view is created at all.
		useSettings(false);
		MainActivity main = TestSupport.startApp().get();
		assertNull(adOf(main, "webView"));

		restart(true);
		// An empty provider name also leaves the main screen without an ad view.
		keepConfigWith("", "");
		main = TestSupport.startApp().get();
		assertNull(adOf(main, "webView"));

		restart(true);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test makes the app offline; then there is no ad view
		// and the marker stays empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		main = TestSupport.startApp().get();
		assertNull(adOf(main, "webView"));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ad_marker)).getChildCount());
	}
}
