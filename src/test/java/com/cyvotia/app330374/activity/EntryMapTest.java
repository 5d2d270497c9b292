/*
 * Drives the map screen that entry 2's showmap link opens. It checks that the marker overlay and
 * the map centre sit at the entry's point, then exercises the find-address menu against a shadowed
 * Geocoder. KnownAddresses replaces Geocoder for the whole class through @Config. Its static list
 * is what every lookup returns, and its caller field records the thread of the last lookup. setUp
 * resets both and starts the local feed server, and tearDown stops everything.
 */
package com.cyvotia.app330374.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.maps.MarkerOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MapViewActivity as the geo entry's showmap:// link opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EntryMapTest.KnownAddresses.class)
public class EntryMapTest {
	/** A geocoder that answers with the addresses the test gives it. */
	@Implements(Geocoder.class)
	public static class KnownAddresses {
		/**
		 * Static because Robolectric creates the shadow instances itself, so the test can only
		 * reach them through class state; an empty list is how the test answers "no address
		 * found".
		 */
		static final List<Address> found = new ArrayList<Address>();
		/**
		 * Volatile because the lookup writes it on a worker thread while waitFor polls it from the
		 * test thread.
		 */
		static volatile Thread caller;

		/**
		 * Reports a geocoder as available on the device.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The copy is taken before caller is set, so once the test sees caller non-null, the
			// answer for that lookup is already fixed and a later add to found cannot change it.
			List<Address> copy = new ArrayList<Address>(found);
			caller = Thread.currentThread();
			return copy;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Both fields are static and outlive a test, so they are cleared before each one.
		KnownAddresses.found.clear();
		KnownAddresses.caller = null;
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void markerAtEntryPointAndFindAddressOpensGeoSearch() throws Exception {
		// Position 2 is the geo entry whose showmap link carries lat 51.5074, long -0.1278 and the
		// harbour caption, as EntryRulesTest checks.
		WebViewActivity entry = EntryScreenTest.openEntry(2);
		EntryScreenTest.followLink(entry, "showmap://entry");
		// The map screen is built from the intent the entry started within 1000 ms.
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, TestSupport.nextStarted(entry, 1000)).setup().get();
		MapView view = (MapView) map.findViewById(R.id.feed_map_view);
		// GeoPoint takes microdegrees: 51.5074 × 1,000,000 = 51507400 and -0.1278 × 1,000,000 =
		// -127800.
		GeoPoint point = new GeoPoint(51507400, -127800);
		MarkerOverlay marker = (MarkerOverlay) view.getOverlays().get(0);
		assertEquals(point, marker.getItem(0).getPoint());
		assertEquals("Report from the harbour", marker.getItem(0).getTitle());
		assertEquals(point, view.getMapCenter());
		// Spans are also in microdegrees, so 10000 is 0.01 degrees of latitude and of longitude.
		assertEquals(10000, view.getLatitudeSpan());
		assertEquals(10000, view.getLongitudeSpan());

		// This first lookup runs with found still empty.
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		// the lookup is a network call: it runs off the UI thread
		TestSupport.waitFor("the address lookup", () -> KnownAddresses.caller != null, 5000);
		assertNotSame(Thread.currentThread(), KnownAddresses.caller);

		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "1 Harbour Road");
		address.setLocality("London");
		address.setCountryName("United Kingdom");
		KnownAddresses.found.add(address);
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		// the empty answer started nothing, so the first activity started is the geo search
		Intent geo = TestSupport.nextStarted(map, 5000);
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The formatted address "1 Harbour Road London United Kingdom" goes into a geo:0,0?q=
		// query with each space encoded as %20.
		assertEquals("geo:0,0?q=1%20Harbour%20Road%20London%20United%20Kingdom", geo.getDataString());
		// The second click started exactly one activity.
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
