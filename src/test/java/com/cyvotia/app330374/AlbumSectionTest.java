/*
 * Drives the album section through MainActivity against the stub server's images and checks how
 * the grid uses the image cache and which flipper child the viewer ends on. openAlbum picks row 1
 * of the section list and waits until the grid is shown with three items. tap clicks a cell and
 * builds the AlbumImageActivity from the intent it started. waitForChild waits until the flipper
 * leaves child 0. ref reads the entry for a url from the image cache held by the SystemManager
 * singleton, which is shared by every screen in the app, so what one screen loads is seen by the
 * next.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app330374.activity.AlbumImageActivity;
import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.image.cache.ImageCacheRef;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The album section picked from the drawer: a thumbnail grid fed by the image cache, and the
 * viewer a tapped thumbnail opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSectionTest {
	/**
	 * Stub server image base url; cache entries are keyed by the full image url.
	 */
	private static final String IMAGES = "http://127.0.0.1:8089/images/";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void albumGridShowsThumbnailsEachDownloadedOnce() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		// the News rows load thumb1.png first; the album then finds it in the cache
		TestSupport.waitFor("the News rows' thumbnails", new Callable<Boolean>() {
			public Boolean call() {
				return ref(IMAGES + "thumb1.png").isLoaded();
			}
		}, 15000);
		final GridView grid = openAlbum(main);
		TestSupport.waitFor("every thumbnail drawn in the grid", new Callable<Boolean>() {
			public Boolean call() {
				// Every cell must be visible with a drawable. The count check comes last, so a
				// grid that has not yet laid out its three cells fails as well.
				for (int i = 0; i < grid.getChildCount(); i++) {
					ImageView cell = (ImageView) grid.getChildAt(i);
					if (cell.getVisibility() != View.VISIBLE || cell.getDrawable() == null) {
						return false;
					}
				}
				return grid.getChildCount() == 3;
			}
		}, 15000);
		for (String name : new String[] {"photo1.png", "photo2.png", "thumb1.png"}) {
			ImageCacheRef ref = ref(IMAGES + name);
			// One attempt per image, even though thumb1.png was asked for by both the News rows
			// and the album.
			assertEquals(name, 1, ref.getAttempts());
			assertTrue(name, ref.isLoaded());
			assertTrue(name, ref.getFile(main).isFile());
			// Besides the full file, each entry stores a second file with the _thumb suffix next
			// to it.
			assertTrue(name, new File(ref.getFile(main).getPath() + "_thumb").isFile());
		}
		// The grid's first cell shows the drawable of photo1.png's cache entry.
		assertEquals(ref(IMAGES + "photo1.png").getDrawable(), ((ImageView) grid.getChildAt(0)).getDrawable());
	}

	@Test
	public void tappedThumbnailShowsFullImageOrErrorChild() throws Exception {
		// as on a device, data that is no image decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		final MainActivity main = TestSupport.startApp().get();
		GridView grid = openAlbum(main);

		AlbumImageActivity viewer = tap(main, grid, 2);
		ViewFlipper flipper = (ViewFlipper) viewer.findViewById(R.id.album_content_flipper);
		waitForChild(flipper);
		// Child 1 shows the loaded image. In the cases below, child 2 is the error child and child
		// 0 is where the viewer starts while loading.
		assertEquals(1, flipper.getDisplayedChild());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.album_image)).getDrawable();
		// The full image is decoded at 400 pixels wide, and the caption comes from the tapped
		// item.
		assertEquals(400, image.getBitmap().getWidth());
		assertEquals("Blue landscape", ((TextView) viewer.findViewById(R.id.album_caption)).getText().toString());

		// an item with no image url has no cache entry: the error child, not the image shown last
		viewer = Robolectric.buildActivity(AlbumImageActivity.class, new Intent(main, AlbumImageActivity.class)
				.putExtra("caption", "No image")).setup().get();
		flipper = (ViewFlipper) viewer.findViewById(R.id.album_content_flipper);
		waitForChild(flipper);
		assertEquals(2, flipper.getDisplayedChild());

		// the intent a tap builds, for an image the album does not hold
		viewer = Robolectric.buildActivity(AlbumImageActivity.class, new Intent(main, AlbumImageActivity.class)
				.putExtra("url", IMAGES + "broken.png").putExtra("caption", "Broken")).setup().get();
		flipper = (ViewFlipper) viewer.findViewById(R.id.album_content_flipper);
		waitForChild(flipper);
		assertEquals(2, flipper.getDisplayedChild());
	}

	private static GridView openAlbum(MainActivity main) throws Exception {
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		final GridView grid = (GridView) main.findViewById(R.id.albumview);
		TestSupport.waitFor("the album grid", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 3 && grid.isShown();
			}
		}, 15000);
		return grid;
	}

	private static AlbumImageActivity tap(MainActivity main, GridView grid, int position) throws Exception {
		grid.performItemClick(null, position, position);
		Intent intent = TestSupport.nextStarted(main, 5000);
		return Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
	}

	private static void waitForChild(final ViewFlipper flipper) throws Exception {
		TestSupport.waitFor("the viewer to leave its loading child", new Callable<Boolean>() {
			public Boolean call() {
				// Any child other than 0 means the viewer has reached either the image or the
				// error child.
				return flipper.getDisplayedChild() != 0;
			}
		}, 15000);
	}

	private static ImageCacheRef ref(String url) {
		return (ImageCacheRef) SystemManager.getInstance().getImageLoader().getCache().get(url);
	}
}
