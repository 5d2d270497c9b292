/*
 * Unit tests for the cache layer, without a full app start. setUp starts only the logger and api
 * compat modules, and a test that needs the config, the image loader or the server starts them
 * itself. entry writes a file of a given size for an ImageCacheRef and puts it under its key, so
 * the reaper's byte totals and file deletions can be checked. Item is a Keyed MapPersistable whose
 * map holds a null value; it can be made to throw an IOException from toMap through raise. load
 * queues a cache load and waits until the cache answers once through the logger.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app330374.cache.BaseCache;
import com.cyvotia.app330374.cache.Keyed;
import com.cyvotia.app330374.cache.store.CacheDirStore;
import com.cyvotia.app330374.cache.store.MapPersistable;
import com.cyvotia.app330374.image.cache.ImageCache;
import com.cyvotia.app330374.image.cache.ImageCacheRef;
import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.session.Session;
import com.cyvotia.app330374.util.BitmapUtils;
import com.cyvotia.app330374.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cache's rules one by one: the reaper, the load attempts limit, the stores and the thumbnail
 * scaling.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().getLogger().start(app);
		SystemManager.getInstance().getApiCompat().start(app);
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void reaperDropsExpiredEntriesThenLeastRecentlyUsedOverTheByteLimit() throws Exception {
		final BaseCache byAge = new BaseCache(app, 4, 0);
		final ImageCacheRef old = entry(byAge, "old", 10);
		// After sleeping 2100 ms, the old entry is past the 2000 ms TTL set below, while young,
		// made after the sleep, is not.
		Thread.sleep(2100);
		ImageCacheRef young = entry(byAge, "young", 10);
		byAge.setDefaultTTL(2000);
		byAge.setReapCycle(50);
		byAge.start();
		TestSupport.waitFor("the old entry reaped", new Callable<Boolean>() {
			public Boolean call() {
				return byAge.getKeys().size() == 1;
			}
		}, 5000);
		// The reaper is stopped before the asserts, so it cannot also reap young once young's own
		// 2000 ms have run out.
		byAge.stop();
		assertTrue(byAge.getKeys().contains(young.getKey()));
		assertFalse(old.getFile(app).exists());
		assertTrue(young.getFile(app).exists());

		final BaseCache bySize = new BaseCache(app, 4, 0);
		ImageCacheRef a = entry(bySize, "a", 100);
		ImageCacheRef b = entry(bySize, "b", 100);
		entry(bySize, "c", 100);
		// This read makes a the most recently used entry, leaving b the least recently used.
		bySize.get(a.getKey());
		// Three entries of 100 bytes make 300, over a 250-byte limit. Dropping b, the least
		// recently used, leaves 200.
		bySize.setMaxCapacityBytes(250);
		bySize.setReapCycle(50);
		bySize.start();
		TestSupport.waitFor("the cache under its byte limit", new Callable<Boolean>() {
			public Boolean call() {
				return bySize.getKeys().size() == 2;
			}
		}, 5000);
		bySize.stop();
		// The remaining keys are also checked in order: c, then a, which the read above made the
		// most recent.
		assertEquals(Arrays.asList(url("c"), url("a")), Arrays.asList(bySize.getKeys().toArray()));
		assertFalse(b.getFile(app).exists());
	}

	@Test
	public void loadsStopOncePastMaxAttemptsUnlessUnlimited() throws Exception {
		TestSupport.startServer();
		SystemManager.getInstance().getConfiguration().start(app);
		SystemManager.getInstance().getImageLoader().start(app);
		ImageCache cache = SystemManager.getInstance().getImageLoader().getCache();
		cache.setMaxAttempts(2);
		String missing = url("missing");
		for (int i = 0; i < 5; i++) {
			load(cache, missing);
		}
		// attempts are counted as loads are queued; once they exceed the limit the stored result
		// is answered without a load
		ImageCacheRef ref = (ImageCacheRef) cache.get(missing);
		// Of the 5 loads, attempts 1 and 2 are within the limit of 2 and the 3rd goes past it. The
		// 4th and 5th get the stored result and are not counted.
		assertEquals(3, ref.getAttempts());
		assertEquals(0x10000001, ref.getResult());
		// A limit of 0 means no limit, so the next load is queued and counted again, making 4.
		cache.setMaxAttempts(0);
		load(cache, missing);
		assertEquals(4, ref.getAttempts());
	}

	@Test
	public void fileStoreRoundTripAndCorruptFilePurge() throws Exception {
		BaseCache cache = new BaseCache(app, 4, 0);
		// Setting a result on one entry lets the round trip check a stored field as well as the
		// keys.
		entry(cache, "one", 10).setResult(0x01000001);
		entry(cache, "two", 10);
		CacheDirStore store = new CacheDirStore("test.cache");
		store.save(app, cache);

		BaseCache restored = new BaseCache(app, 4, 0);
		store.load(app, restored);
		assertEquals(cache.getKeys(), restored.getKeys());
		assertEquals(0x01000001, ((ImageCacheRef) restored.get(url("one"))).getResult());

		File file = new File(store.getDirectory(app), "test.cache");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a store".getBytes());
		out.close();
		try {
			store.load(app, restored);
			fail("a corrupt store loads");
		} catch (IOException expected) {
			// purged below
		}
		// The failed load deletes the file and empties restored, which held the keys from the
		// earlier load before it.
		assertFalse(file.exists());
		assertTrue(restored.getKeys().isEmpty());
	}

	@Test
	public void fileStoreKeepsNullValuesAndItsLastCopyWhenASaveFails() throws Exception {
		BaseCache cache = new BaseCache(app, 4, 0);
		entry(cache, "one", 10);
		// Item's map holds a null value under "none"; the equal keys after the round trip show
		// such a value does not break save or load.
		cache.put("item", new Item());
		CacheDirStore store = new CacheDirStore("test.cache");
		store.save(app, cache);
		BaseCache restored = new BaseCache(app, 4, 0);
		store.load(app, restored);
		assertEquals(cache.getKeys(), restored.getKeys());

		entry(cache, "two", 10);
		Item failing = new Item();
		failing.failing = true;
		cache.put("failing", failing);
		try {
			store.save(app, cache);
			fail("a failed write saves");
		} catch (IOException expected) {
			// the store keeps its last copy
		}
		store.load(app, restored);
		// After the failed save, loading gives only the keys of the last good save, not two or
		// failing.
		assertEquals(Arrays.asList(url("one"), "item"), Arrays.asList(restored.getKeys().toArray()));
	}

	@Test
	public void md5HexGivesEachThreadItsOwnHash() throws Exception {
		// Both reference hashes are computed before the threads run. Each thread then recomputes
		// its own 20000 times, and any mismatch shows hash state being shared between threads.
		final String a = Md5Utils.md5Hex("a");
		final String b = Md5Utils.md5Hex("b");
		final AtomicInteger wrong = new AtomicInteger();
		Thread other = new Thread() {
			public void run() {
				for (int i = 0; i < 20000; i++) {
					if (!a.equals(Md5Utils.md5Hex("a"))) {
						wrong.incrementAndGet();
					}
				}
			}
		};
		other.start();
		for (int i = 0; i < 20000; i++) {
			if (!b.equals(Md5Utils.md5Hex("b"))) {
				wrong.incrementAndGet();
			}
		}
		other.join();
		assertEquals(0, wrong.get());
	}

	@Test
	public void filePersistableRoundTrip() throws Exception {
		Session session = new Session("session_roundtrip");
		session.markStarted();
		// markStarted sets the start time, which must come back equal from a separate Session with
		// the same name.
		assertTrue(session.save(app));
		Session loaded = new Session("session_roundtrip");
		assertTrue(loaded.load(app));
		assertEquals(session.getStartTimeMs(), loaded.getStartTimeMs());
	}

	@Test
	public void scaleBitmapShrinksTheShorterSideByTheRatio() {
		// Examples: 400x200 into 100x100 gives 100x50, 200x400 gives 50x100, and 300x300 gives
		// 100x100, so both sides are scaled by the same ratio.
		Bitmap wide = BitmapUtils.scaleBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100);
		assertEquals(100, wide.getWidth());
		assertEquals(50, wide.getHeight());
		Bitmap tall = BitmapUtils.scaleBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100, 100);
		assertEquals(50, tall.getWidth());
		assertEquals(100, tall.getHeight());
		Bitmap square = BitmapUtils.scaleBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), 100, 100);
		assertEquals(100, square.getWidth());
		assertEquals(100, square.getHeight());
	}

	private static String url(String name) {
		// The same stub server url form the app uses, so each entry's key and file come from it.
		return "http://127.0.0.1:8089/images/" + name + ".png";
	}

	/** Puts an image entry whose file holds the given number of bytes. */
	private ImageCacheRef entry(BaseCache cache, String name, int bytes) throws IOException {
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl(url(name));
		FileOutputStream out = new FileOutputStream(ref.getFile(app));
		out.write(new byte[bytes]);
		out.close();
		cache.put(ref.getKey(), ref);
		return ref;
	}

	/** A stored item with a null value; a failing one's toMap meets a write error, as on a full disk. */
	public static class Item implements MapPersistable, Keyed {
		private String key = "item";
		boolean failing;

		public Comparable getKey() {
			// A failing item answers a different key, so it can sit in the same cache beside a
			// normal one.
			return failing ? "failing" : key;
		}

		public long getFileSize(Context context) {
			return 0;
		}

		public boolean deleteOnRemove(Context context, boolean removeFromFilesystem) {
			return true;
		}

		public boolean saveSafely(Context context) {
			return true;
		}

		public boolean loadSafely(Context context) {
			return true;
		}

		public void restore(Map values) {
			key = (String) values.get("key");
		}

		public Map toMap() {
			if (failing) {
				// raise throws the checked IOException from a method that declares none; the
				// RuntimeException type argument means the call needs no throws clause.
				CacheRulesTest.<RuntimeException>raise(new IOException("No space left on device"));
			}
			Map values = new HashMap();
			values.put("key", key);
			values.put("none", null);
			return values;
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> void raise(Exception e) throws E {
		// The cast to E does nothing at run time, so e is thrown exactly as it was passed in.
		throw (E) e;
	}

	/** Asks the cache to load the url and waits for its answer. */
	private static void load(ImageCache cache, String url) throws Exception {
		final AtomicInteger answers = new AtomicInteger();
		cache.loadItem(url, new Logger() {
			public void write(String s) {
			}

			public void logMessage(Object entity, Integer status) {
				// The cache answers a load through logMessage, so counting these calls tells
				// waitFor when the answer has come.
				answers.incrementAndGet();
			}

			public void logValue(Object entity, Integer status) {
			}

			public void logException(Exception error, Integer status) {
			}
		});
		TestSupport.waitFor("the cache's answer", new Callable<Boolean>() {
			public Boolean call() {
				return answers.get() == 1;
			}
		}, 10000);
	}
}
