/*
 * Three independent checks of entry-screen behaviour. The first hands links to the page's
 * WebViewClient. A showmap link with mixed case and a leading space still goes to MapViewActivity.
 * An http link with nothing to view it shows an error dialog, and once a browser activity is
 * registered for http the same link leaves as ACTION_VIEW. The second drives the video seek bar's
 * stop-tracking callback and reads the resulting position. The third calls AddressFormatter
 * directly, so only the first two start the local server.
 */
package com.cyvotia.app330374.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.widget.SeekBar;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.util.AddressFormatter;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The entry screen's rules: link routing by scheme, seek bar to milliseconds, address text.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryRulesTest {
	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void linksRouteByScheme() throws Exception {
		TestSupport.startServer();
		WebViewActivity entry = EntryScreenTest.openEntry(2);

		// The leading space and the mixed-case scheme still route to the map, so the scheme check
		// tolerates both.
		assertTrue(EntryScreenTest.followLink(entry, " ShowMap://entry"));
		Intent map = shadowOf(entry).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		// The coordinates travel as string extras, not as numbers.
		assertEquals("51.5074", map.getStringExtra("lat"));
		assertEquals("-0.1278", map.getStringExtra("long"));
		assertEquals("Report from the harbour", map.getStringExtra("caption"));

		String link = "http://127.0.0.1:8089/feeds/news/3.html";
		assertTrue(EntryScreenTest.followLink(entry, link));
		// No activity can view http yet, so nothing starts and the error dialog appears instead.
		assertNull(shadowOf(entry).getNextStartedActivity());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(entry.getString(R.string.url_link_error_message), shadowOf(error).getMessage().toString());

		IntentFilter browsable = new IntentFilter(Intent.ACTION_VIEW);
		browsable.addCategory(Intent.CATEGORY_DEFAULT);
		browsable.addDataScheme("http");
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		// Registers an activity that accepts ACTION_VIEW on http with the default category, which
		// a plain implicit view intent needs in order to resolve to it.
		shadowOf(entry.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(entry.getPackageManager()).addIntentFilterForActivity(browser, browsable);
		assertTrue(EntryScreenTest.followLink(entry, link));
		Intent view = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}

	@Test
	public void seekBarMapsToMilliseconds() throws Exception {
		TestSupport.startServer();
		VideoViewActivityNew video = EntryScreenTest.openVideo();
		ShadowVideoView surface = shadowOf(video.videoView);
		// With a duration of 90000 ms and a max of 3, each step is 30000 ms: progress 1 gives
		// 30000, 3 gives 90000 and 0 gives 0, that is progress × duration / max.
		surface.setDuration(90000);
		SeekBar bar = (SeekBar) video.findViewById(R.id.video_progress);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		bar.setMax(3);
		bar.setProgress(1);
		listener.onStopTrackingTouch(bar);
		assertEquals(30000, video.videoView.getCurrentPosition());
		bar.setProgress(3);
		listener.onStopTrackingTouch(bar);
		assertEquals(90000, video.videoView.getCurrentPosition());
		bar.setProgress(0);
		listener.onStopTrackingTouch(bar);
		assertEquals(0, video.videoView.getCurrentPosition());

		// with the controls hidden a drag seeks nowhere
		video.controlsVisible = false;
		bar.setProgress(2);
		listener.onStopTrackingTouch(bar);
		// The position stays at 0 rather than the 60000 that progress 2 would give.
		assertEquals(0, video.videoView.getCurrentPosition());
	}

	@Test
	public void addressFormatterJoinsPartsSkippingBlankAndNull() {
		// The parts are joined with single spaces in this order: feature name, address lines,
		// locality, admin area, country.
		Address full = new Address(Locale.UK);
		full.setFeatureName("Harbour Office");
		full.setAddressLine(0, "1 Harbour Road");
		// The line " null " is dropped, so the literal word null counts as empty even with
		// whitespace around it.
		full.setAddressLine(1, " null ");
		full.setAddressLine(2, "Dock 3");
		full.setLocality("London");
		full.setAdminArea("Greater London");
		full.setCountryName("United Kingdom");
		assertEquals("Harbour Office 1 Harbour Road Dock 3 London Greater London United Kingdom",
				AddressFormatter.formatAddress(full));

		Address sparse = new Address(Locale.UK);
		// "NULL" is dropped too, so that comparison ignores case; the blank locality is also
		// skipped, leaving only "France".
		sparse.setFeatureName("NULL");
		sparse.setLocality(" ");
		sparse.setCountryName("France");
		assertEquals("France", AddressFormatter.formatAddress(sparse));
		// With no parts set, the result is an empty string rather than null.
		assertEquals("", AddressFormatter.formatAddress(new Address(Locale.UK)));
	}
}
