/*
 * Opens feed entries the way a user does and holds the helpers the other entry tests reuse.
 * tapEntry starts the app, waits until the News list holds its three entries, clicks one and
 * returns the intent the main screen started. openEntry builds a WebViewActivity from that intent,
 * and followLink hands a URL to the page's WebViewClient as the WebView would. openVideo chains
 * these to reach the video player. Every helper needs the local feed server running: setUp starts
 * it here, and callers in other classes start it themselves.
 */
package com.cyvotia.app330374.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.config.Settings;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An entry tapped in the News list opens in WebViewActivity; its links and its ad.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {
	/**
	 * The feed address on the local test server; an opened entry's intent carries it as the "url"
	 * extra.
	 */
	static final String NEWS = "http://127.0.0.1:8089/feeds/news.rss";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	/** Starts the app, taps the News entry at the position and returns the intent that opens. */
	static Intent tapEntry(int position) throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		// The feed loads asynchronously, so the list is polled for up to 15 s until its adapter
		// holds exactly three entries.
		TestSupport.waitFor("the feed list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}, 15000);
		// The row id passed is the position itself.
		list.performItemClick(null, position, position);
		// Waits up to 5 s for the intent the click starts and returns it without building the
		// activity, so callers can inspect or adjust state first.
		return TestSupport.nextStarted(main, 5000);
	}

	static WebViewActivity openEntry(int position) throws Exception {
		return Robolectric.buildActivity(WebViewActivity.class, tapEntry(position)).setup().get();
	}

	/** Follows a link on the entry page as the WebView hands it to its client. */
	static boolean followLink(WebViewActivity entry, String url) {
		WebView web = (WebView) entry.findViewById(R.id.webview_content);
		// The client's return value is what callers assert on: true means the app took the link
		// itself instead of letting the WebView load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** Opens the video entry and its playvideo:// link: the video screen the app starts. */
	static VideoViewActivityNew openVideo() throws Exception {
		WebViewActivity entry = openEntry(1);
		followLink(entry, "playvideo://entry");
		// Entry 1 is the video entry; its playvideo link starts VideoViewActivityNew within 1000
		// ms.
		return Robolectric.buildActivity(VideoViewActivityNew.class, TestSupport.nextStarted(entry, 1000)).setup().get();
	}

	@Test
	public void tappedEntryShowsInWebView() throws Exception {
		Intent open = tapEntry(1);
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(NEWS, open.getStringExtra("url"));
		// Position 1 is the feed's second item, so its page is 2.html.
		assertEquals("http://127.0.0.1:8089/feeds/news/2.html", open.getStringExtra("entry_url"));
		WebViewActivity entry = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		// The page arrives through loadDataWithBaseURL, so its HTML is read from the shadow's
		// record of the last such call.
		String page = shadowOf((WebView) entry.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Video report") && page.contains("playvideo://entry"));
	}

	@Test
	public void videoLinkOpensPlayerWithEntryVideo() throws Exception {
		WebViewActivity entry = openEntry(1);
		assertTrue(followLink(entry, "playvideo://entry"));
		Intent video = TestSupport.nextStarted(entry, 1000);
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/media/clip.mp4", video.getStringExtra("url"));
	}

	@Test
	public void adShowsBelowEntryWhenEnabled() throws Exception {
		Intent open = tapEntry(2);
		// The setting is changed after the tap but before the screen is built, and the ad service
		// is stopped and started so the new value applies to this screen.
		Settings.getInstance().setProperty("ads.enabled", "true");
		SystemManager.getInstance().getAds().stop(RuntimeEnvironment.getApplication());
		SystemManager.getInstance().getAds().start(RuntimeEnvironment.getApplication());
		WebViewActivity entry = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		ViewGroup holder = (ViewGroup) entry.findViewById(R.id.ad_marker);
		// The ad holder stays hidden until the ad page reports that it has finished loading.
		assertEquals(View.GONE, holder.getVisibility());
		WebView ad = (WebView) entry.adView;
		shadowOf(ad).getWebViewClient().onPageFinished(ad, "file:///android_asset/custom_ad_tag.html");
		assertEquals(View.VISIBLE, holder.getVisibility());
		// The ad WebView becomes the holder's first child.
		assertSame(ad, holder.getChildAt(0));
	}
}
