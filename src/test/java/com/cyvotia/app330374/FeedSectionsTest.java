/*
 * Runs the app as a user would: it starts the app through TestSupport against the stub server,
 * then drives its views, menu, drawer and back key. Loading happens off the main thread, so each
 * check after an action polls through TestSupport.waitFor with a 15 second limit. The polls watch
 * adapter counts, the child shown in the main flipper, or what the store holds. Connectivity is
 * faked by setting or clearing the active network on the shadow ConnectivityManager, and tearDown
 * puts it back online before stopping everything. Stored rows are read through FeedManager and the
 * database module's DAOs, so the store and the screen are checked against each other.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.SplashActivity;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.feed.FeedManager;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.components.FeedEntity;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * The feed sections from the app's own start against the stub server: read, reload, refresh,
 * switch and go back, and the error endings.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSectionsTest {
	private static final String BASE = "http://127.0.0.1:8089";
	/**
	 * Feeds of the start section, News, and of the second drawer section, Album.
	 */
	private static final String NEWS = BASE + "/feeds/news.rss";
	private static final String ALBUM = BASE + "/feeds/album.rss";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Restores connectivity for the tests that went offline, before shutting down.
		setConnected(true);
		TestSupport.stopAll();
	}

	@Test
	public void readSectionStoresAndListsEntries() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		// The start section loads news.rss, whose three items become three rows.
		waitForRows(list, 3);

		Feed feed = FeedManager.findFeedByUrl(NEWS);
		assertEquals("Stub News", feed.getTitle());
		assertEquals(3, FeedManager.queryFeedEntities(feed).size());
		// The handle shows the section name, News, not the feed's title "Stub News".
		assertEquals("News", text(main.findViewById(R.id.slider), R.id.slider_text));

		View audio = list.getAdapter().getView(0, null, list);
		assertEquals("An item with an audio clip.", text(audio, R.id.entryDescription));
		assertEquals("Anna Audio", text(audio, R.id.authorName));
		// The row shows the date in the short form that shortDate builds from the same RSS date.
		assertEquals(shortDate("Mon, 06 Jan 2014 10:00:00 GMT"), text(audio, R.id.pubDate));
		assertEquals(0xFFAAAAAA, ((TextView) audio.findViewById(R.id.pubDate)).getCurrentTextColor());
		assertEquals(View.VISIBLE, audio.findViewById(R.id.entryAudioIcon).getVisibility());
		assertEquals(View.GONE, audio.findViewById(R.id.entryMovieIcon).getVisibility());
		assertEquals(View.GONE, audio.findViewById(R.id.entryGeoIcon).getVisibility());

		View video = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, video.findViewById(R.id.entryMovieIcon).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.entryAudioIcon).getVisibility());

		View harbour = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, harbour.findViewById(R.id.entryGeoIcon).getVisibility());
		// The thumbnail arrives after the rows, so the test polls for it and builds a fresh row
		// view on each try.
		TestSupport.waitFor("the harbour thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				ImageView icon = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.entryIcon);
				return icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null;
			}
		}, 15000);

		// A second start finds the section in the store: the splash goes on as soon as the store
		// answers, not after its wait; and only once when its wait thread signals as well.
		Settings settings = SystemManager.getInstance().getConfiguration().getSettings();
		// 600000 ms is ten minutes, far past the 15 second wait, so only the store's answer can
		// start MainActivity here.
		settings.setProperty("splash.min.ms", "0");
		settings.setProperty("splash.max.ms", "600000");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash, 15000).getComponent().getClassName());
		// With a maximum of 0, the wait thread signals at once as well. The first start is
		// consumed here, and a second one must not follow.
		settings.setProperty("splash.max.ms", "0");
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.nextStarted(splash, 15000);
		final CountDownLatch storeAnswered = new CountDownLatch(1);
		// AsyncTask's serial executor runs tasks one at a time in the order queued, so once this
		// marker has run, any store task queued ahead of it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				storeAnswered.countDown();
			}
		});
		assertTrue(storeAnswered.await(15, TimeUnit.SECONDS));
		// Idling the main looper delivers anything that task posted back, before checking that no
		// second start was recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void reloadStoresNewEntriesHidesVanishedAndTrims() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		waitForRows(list, 3);
		// The harbour item is in both versions of the feed; its creation date has to survive the
		// reload.
		String harbourUrl = BASE + "/feeds/news/3.html";
		Date harbourCreated = FeedManager.findEntityByUrl(harbourUrl).getDateCreated();

		// The restarted server serves the reload data, in which items 1 and 2 are replaced by the
		// morning and evening bulletins.
		TestSupport.restartServer(new File(StubServer.getDataDir(), "reload"));
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		TestSupport.waitFor("the second version listed", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3 && "Morning bulletin".equals(
						text(list.getAdapter().getView(0, null, list), R.id.entryTitle));
			}
		}, 15000);
		assertEquals("Evening bulletin", text(list.getAdapter().getView(1, null, list), R.id.entryTitle));
		assertEquals("Report from the harbour", text(list.getAdapter().getView(2, null, list), R.id.entryTitle));

		Dao entities = SystemManager.getInstance().getDatabase().getDbHelper().getDao(Entity.class);
		Dao links = SystemManager.getInstance().getDatabase().getDbHelper().getDao(FeedEntity.class);
		// Five entities: the three first-version items plus the two new bulletins. The vanished
		// ones are hidden with status 1, not deleted, and keep their feed links, so there are five
		// links too.
		assertEquals(5, entities.queryForAll().size());
		assertEquals(5, links.queryForAll().size());
		assertEquals(1, FeedManager.findEntityByUrl(BASE + "/feeds/news/1.html").getStatus());
		assertEquals(1, FeedManager.findEntityByUrl(BASE + "/feeds/news/2.html").getStatus());
		assertEquals(0, FeedManager.findEntityByUrl(harbourUrl).getStatus());
		// The kept entry is updated in place, not created anew.
		assertEquals(harbourCreated, FeedManager.findEntityByUrl(harbourUrl).getDateCreated());

		// The trim runs when DatabaseModule starts: one hidden entry is over max.entries.
		SystemManager.getInstance().getConfiguration().getSettings().setProperty("max.entries", "1");
		SystemManager.getInstance().getDatabase().stop(main);
		SystemManager.getInstance().getDatabase().start(main);
		TestSupport.waitFor("the hidden entries trimmed to one", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return SystemManager.getInstance().getDatabase().getDbHelper().getDao(Entity.class)
						.queryForEq("status", 1).size() == 1;
			}
		}, 15000);
		// The purged hidden entry takes its feed link with it: 5 links become 4.
		assertEquals(4, SystemManager.getInstance().getDatabase().getDbHelper().getDao(FeedEntity.class).queryForAll().size());
	}

	@Test
	public void refreshFromHandleIconAndNotOffline() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		waitForRows(list, 3);
		final Date loaded = FeedManager.findFeedByUrl(NEWS).getLastUpdated();
		final View progress = main.findViewById(R.id.slider_progress);
		// The short sleep lets the refreshed lastUpdated differ from the first load's at
		// millisecond resolution, so after() can hold.
		Thread.sleep(5);

		Rect icon = new Rect();
		// The icon's on-screen rect gives the point to touch; a zero width would mean the icon was
		// not laid out and the touch would miss.
		main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
		assertTrue("refresh icon laid out", icon.width() > 0);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at the icon's centre, sent to the slider, starts the refresh, and
		// the progress view shows at once.
		main.findViewById(R.id.slider).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestSupport.waitFor("the refreshed feed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Done when the progress is hidden again and the stored feed's update time has
				// moved past the first load's.
				return progress.getVisibility() == View.GONE
						&& FeedManager.findFeedByUrl(NEWS).getLastUpdated().after(loaded);
			}
		}, 15000);

		setConnected(false);
		// Offline, the menu refresh shows the no-connection dialog and leaves the progress hidden.
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("No Internet Connection", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void switchSectionFromDrawerAndGoBack() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		waitForRows(list, 3);

		ListView sections = (ListView) main.findViewById(R.id.section_list);
		String[] names = {"News", "Album", "Message", "Page"};
		// Four drawer sections in this order, each with a name and an icon.
		assertEquals(names.length, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], text(row, R.id.sectionName));
			assertNotNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
		}

		// Offline the album cannot load: the no-connection view, and its history entry is dropped.
		setConnected(false);
		// Position 1 is Album; the click passes a null view.
		sections.performItemClick(null, 1, 1);
		waitForShown(main, R.id.errorview);
		assertEquals("No Internet Connection", text(main.findViewById(R.id.errorview), R.id.error_text));
		// The failed switch left no history entry behind, so the current entry is still News.
		assertEquals(NEWS, SystemManager.getInstance().getNavigation().getCurrentEntry().url);

		setConnected(true);
		sections.performItemClick(null, 1, 1);
		final GridView album = (GridView) main.findViewById(R.id.albumview);
		waitForShown(main, R.id.albumview);
		// The album feed fills the grid with three cells.
		waitForRows(album, 3);
		assertEquals(ALBUM, SystemManager.getInstance().getNavigation().getCurrentEntry().url);

		main.onBackPressed();
		waitForShown(main, R.id.feedview);
		assertEquals(NEWS, SystemManager.getInstance().getNavigation().getCurrentEntry().url);
		// Back from the only remaining entry finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The no-connection ending (10008) is checked with the failed switch above. */
	@Test
	public void failedLoadsEndInErrorViewWithStatusText() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		waitForRows((ListView) main.findViewById(R.id.feedview), 3);
		// Records each text the handle shows. The listener is added after the first load, so only
		// the failing navigations are seen, and the list is cleared for each url.
		final List<String> handle = new ArrayList<String>();
		((TextView) main.findViewById(R.id.slider_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				handle.add(s.toString());
			}
		});
		int closedPort;
		// Binding port 0 and closing the socket gives a local port that nothing listens on, so
		// connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		closedPort = socket.getLocalPort();
		socket.close();

		// Three failures: a 404, a refused connection and a text file that is not a feed. All
		// three end in the same net_error text.
		String[] broken = {BASE + "/feeds/missing.rss", "http://127.0.0.1:" + closedPort + "/feeds/news.rss",
				BASE + "/feeds/notes.txt"};
		for (String url : broken) {
			handle.clear();
			SystemManager.getInstance().getNavigation().navigate(main, url, "Broken", R.id.feedview);
			// The loader view shows straight away, before the load fails.
			assertEquals(R.id.loaderview, shownId(main));
			waitForShown(main, R.id.errorview);
			assertEquals(url, main.getString(R.string.net_error), text(main.findViewById(R.id.errorview), R.id.error_text));
			// The handle goes from Loading..., through the connecting text, and ends on Aw Snap!.
			assertEquals(url, "Loading...", handle.get(0));
			assertTrue(url + " " + handle, handle.contains(main.getString(R.string.net_connecting)));
			assertEquals(url, "Aw Snap!", handle.get(handle.size() - 1));
		}
	}

	/**
	 * Sets either a connected Wi-Fi network or none; a null active network is how offline reaches
	 * the app.
	 */
	private static void setConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * The adapter is null until the section's first load sets it, so that is checked before the
	 * count.
	 */
	private static void waitForRows(final AbsListView view, final int rows) throws Exception {
		TestSupport.waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter() != null && view.getAdapter().getCount() == rows;
			}
		}, 15000);
	}

	/**
	 * The flipper's current child tells which of the feed, album, loader or error views is on
	 * screen.
	 */
	private static int shownId(MainActivity main) {
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		return flipper.getCurrentView().getId();
	}

	private static void waitForShown(final MainActivity main, final int id) throws Exception {
		TestSupport.waitFor("view " + main.getResources().getResourceEntryName(id), new Callable<Boolean>() {
			public Boolean call() {
				return shownId(main) == id;
			}
		}, 15000);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Parses the RSS date in English and formats it with the JVM's default locale and zone, so the
	 * expected text follows the machine running the test. In a GMT zone with an English locale,
	 * the 10:00 GMT date reads 06 Jan 2014 10:00 AM.
	 */
	private static String shortDate(String rfc822) throws Exception {
		Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).parse(rfc822);
		return new SimpleDateFormat("dd MMM yyyy h:mm a").format(date);
	}
}
