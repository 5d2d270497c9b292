/*
 * Drives the whole app under Robolectric against the local stub server and inspects the image
 * loader's cache through SystemManager. Each test starts the server first, and afterwards the
 * server, modules and settings are torn down. Cache state therefore carries over only between
 * activities within one test. The tests check which feed rows show a thumbnail, that the cache's
 * store outlives the main activity and serves the image again without rewriting its file, and that
 * airplane mode stops a fetch.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.image.cache.ImageCacheRef;
import com.cyvotia.app330374.module.ConnectionState;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * The image cache behind the feed list: row thumbnails, its store across a restart, and no
 * fetching while not connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	/**
	 * Cache keys are the full image URLs, which is how ref looks entries up.
	 */
	private static final String THUMB = "http://127.0.0.1:8089/images/thumb1.png";
	private static final String PHOTO = "http://127.0.0.1:8089/images/photo1.png";
	private static final String SMALL = "http://127.0.0.1:8089/images/small.png";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void feedRowsShowCachedThumbnailsButHideSmallImages() throws Exception {
		final ListView list = (ListView) TestSupport.startApp().get().findViewById(R.id.feedview);
		// The condition also waits for small.png to load, so the hidden rows are judged after
		// their image arrived, not before.
		TestSupport.waitFor("the harbour row's thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 3 && icon(list, 2).getVisibility() == View.VISIBLE
						&& ref(SMALL).isLoaded();
			}
		}, 15000);
		// An identity comparison: the row shows the very drawable the cache holds, not a separate
		// decode of it.
		assertTrue(icon(list, 2).getDrawable() == ref(THUMB).getDrawable());
		// small.png is 40x40: loaded, but under the size rule
		assertEquals(View.GONE, icon(list, 0).getVisibility());
		assertEquals(View.GONE, icon(list, 1).getVisibility());
	}

	@Test
	public void restoredCacheIsReusedWithoutNewDownload() throws Exception {
		ActivityController<MainActivity> first = TestSupport.startApp();
		((ListView) first.get().findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		// Clicking the section at position 1 just above is what this wait expects to bring PHOTO
		// into the cache alongside THUMB.
		TestSupport.waitFor("the thumbnails downloaded", new Callable<Boolean>() {
			public Boolean call() {
				return ref(THUMB).isLoaded() && ref(PHOTO).isLoaded();
			}
		}, 15000);
		assertEquals(0x01000001, ref(THUMB).getResult());
		File image = ref(THUMB).getFile(first.get());
		// Kept to show later that the second start reads this file but does not write it again.
		long written = image.lastModified();
		// The store file is checked right after destroy, so this shutdown must persist the cache.
		first.pause().stop().destroy();
		assertTrue(new File(image.getParentFile(), "image.cache").isFile());

		TestSupport.startApp();
		// the album's image is not shown again: only the store brings it back
		assertTrue(SystemManager.getInstance().getImageLoader().getCache().getKeys().contains(PHOTO));
		TestSupport.waitFor("the thumbnail restored", new Callable<Boolean>() {
			public Boolean call() {
				return ref(THUMB).isLoaded();
			}
		}, 15000);
		// read back from the cache directory, not downloaded again
		assertEquals(0x01000011, ref(THUMB).getResult());
		assertEquals(written, image.lastModified());
	}

	@Test
	public void nothingIsFetchedWhileNotConnected() throws Exception {
		ShadowSettings.setAirplaneMode(true);
		final MainActivity main = TestSupport.startApp().get();
		assertEquals(ConnectionState.AIRPLANE_MODE, SystemManager.getInstance().getConnectionStatus().getConnectionState());
		TestSupport.waitFor("the thumbnail load to give up", new Callable<Boolean>() {
			public Boolean call() {
				return ref(THUMB).getResult() == 0x10001110;
			}
		}, 15000);
		// No file in the cache directory and no loaded flag: the give-up result left nothing
		// behind.
		assertFalse(ref(THUMB).getFile(main).exists());
		assertFalse(ref(THUMB).isLoaded());
	}

	/**
	 * Rows come from the ListView's current children, so a row index is valid only once
	 * getChildCount reaches the expected count.
	 */
	private static ImageView icon(ListView list, int row) {
		return (ImageView) list.getChildAt(row).findViewById(R.id.entryIcon);
	}

	private static ImageCacheRef ref(String url) {
		return (ImageCacheRef) SystemManager.getInstance().getImageLoader().getCache().get(url);
	}
}
