/*
 * Checks the feed layer one component at a time rather than through the screens. The parser reads
 * an in-memory document, the store and cleaner run on the Robolectric database, and the script
 * runs on an in-memory SQLite database. The downloaders fetch from the stub server, from a file:
 * url or from a socket that never answers. setUp starts the stub server and the configuration and
 * API compatibility modules for each test, and tearDown stops them through TestSupport; tests that
 * need the store start the database module themselves. Result codes are compared as raw ints, and
 * the last test pins the names CacheFormatter gives them.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app330374.cache.CacheFormatter;
import com.cyvotia.app330374.db.DiffResult;
import com.cyvotia.app330374.feed.FeedCleaner;
import com.cyvotia.app330374.feed.FeedEntityStore;
import com.cyvotia.app330374.feed.RssFeedParser;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.loader.FeedFileStorage;
import com.cyvotia.app330374.feed.loader.FeedParseResult;
import com.cyvotia.app330374.loader.UrlHolder;
import com.cyvotia.app330374.log.MessageSink;
import com.cyvotia.app330374.net.DownloadResult;
import com.cyvotia.app330374.net.Downloader;
import com.cyvotia.app330374.net.FallbackDownloader;
import com.cyvotia.app330374.net.HttpDownloader;
import com.cyvotia.app330374.net.UrlDownloader;
import com.cyvotia.app330374.statement.ScriptConfig;
import com.cyvotia.app330374.statement.SqliteScript;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The rules the feed sections rest on: the RSS parser, EntityDiffer's counts over the feed store,
 * which hidden entries the trim purges, the schema scripts' conditions, the download and load
 * status codes and their text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
	/**
	 * Host and port the stub server is reached at; the download tests fetch news.rss, missing.rss
	 * and notes.txt under /feeds from it.
	 */
	private static final String BASE = "http://127.0.0.1:8089";
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// Only configuration and API compatibility are started here; the database module is left
		// to the tests that store entities.
		SystemManager.getInstance().getConfiguration().start(app);
		SystemManager.getInstance().getApiCompat().start(app);
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void parserFillsPresentFieldsAndSkipsItemsWithoutUrl() throws Exception {
		// Three items: one with every field, one with a guid but no link, and one with neither.
		// Only the last is dropped, so the guid stands in for the url. The channel's image has its
		// own title and link, which must not replace the channel's title.
		String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\">"
				+ "<channel><title>Parsed</title><image><title>Logo</title><link>http://h/</link></image>"
				+ "<item><title>Full</title><link>http://h/1</link><description>Text</description><author>Ann</author>"
				+ "<pubDate>Tue, 07 Jan 2014 19:00:00 GMT</pubDate><enclosure url=\"http://h/1.jpg\" type=\"image/jpeg\"/>"
				+ "<georss:point>1.5 2.5</georss:point></item>"
				+ "<item><title>Guid only</title><guid>http://h/2</guid><pubDate>yesterday</pubDate></item>"
				+ "<item><title>Nowhere</title></item></channel></rss>";
		// The feed's url is the one passed in, not one read from the document.
		Feed feed = new RssFeedParser().parse("http://h/feed", new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
		assertEquals("Parsed", feed.getTitle());
		assertEquals("http://h/feed", feed.getUrl());
		assertEquals(2, feed.getEntries().size());

		Entity full = feed.findByUrl("http://h/1");
		assertEquals("Text", full.getSummary());
		assertEquals("Ann", full.getAuthorName());
		// The expected instant comes from a separate formatter with an explicit GMT zone, so the
		// Date comparison does not depend on the machine's zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm zzz", Locale.ENGLISH).parse("2014-01-07 19:00 GMT"), full.getPubdate());
		assertEquals("http://h/1.jpg", full.getImageUrl());
		// The georss point "1.5 2.5" splits on the space into latitude, then longitude, both kept
		// as strings.
		assertEquals("1.5", full.getGeoPointLat());
		assertEquals("2.5", full.getGeoPointLong());

		Entity guidOnly = feed.findByUrl("http://h/2");
		assertEquals("Guid only", guidOnly.getTitle());
		// A pubDate of "yesterday" cannot be parsed; it leaves the date null rather than failing
		// the whole feed.
		assertNull(guidOnly.getPubdate());
		assertNull(guidOnly.getSummary());
		assertNull(guidOnly.getAuthorName());
		// Without an enclosure there is no playable audio url.
		assertNull(guidOnly.getPlayableAudioUrl());
	}

	@Test
	public void differAddsNewAndRemovesVanishedItems() throws Exception {
		// The feed row is created before any diff, because the store links its entities to this
		// feed.
		SystemManager.getInstance().getDatabase().start(app);
		Feed feed = new Feed();
		feed.setUrl("http://h/feed");
		SystemManager.getInstance().getDatabase().getDbHelper().getDao(Feed.class).create(feed);
		final List<String> progress = new ArrayList<String>();
		// Collects the progress texts the differ writes; the later diffs pass null instead, which
		// the store accepts.
		MessageSink sink = new MessageSink() {
			public void write(String text) {
				progress.add(text);
			}
		};

		// First pass into an empty feed: a, b and c are all new, so 3 are added and none removed.
		DiffResult first = new FeedEntityStore(app, feed).diff(entities("a", "b", "c"), sink);
		assertEquals(3, first.added);
		assertEquals(0, first.removed);
		assertEquals("Updating...100%", progress.get(progress.size() - 1));

		// Second pass with b, c, d, e against the stored a, b, c: d and e are added (2) and a has
		// vanished (1). processed is 5, the number of distinct urls a to e across both lists.
		DiffResult second = new FeedEntityStore(app, feed).diff(entities("b", "c", "d", "e"), null);
		assertEquals(2, second.added);
		assertEquals(1, second.removed);
		assertEquals(5, second.processed);

		// Repeating the same list adds nothing, since b to e are all stored by now.
		DiffResult same = new FeedEntityStore(app, feed).diff(entities("b", "c", "d", "e"), null);
		assertEquals(0, same.added);
	}

	@Test
	public void cleanerPurgesTheLongestHiddenEntries() throws Exception {
		SystemManager.getInstance().getDatabase().start(app);
		// Entities are keyed by their url, which queryForId below relies on.
		Dao dao = SystemManager.getInstance().getDatabase().getDbHelper().getDao(Entity.class);
		List<Entity> stored = entities("a", "b", "c");
		for (int i = 0; i < stored.size(); i++) {
			// a and b get status 1, the hidden entries the trim looks at; c stays visible with 0.
			stored.get(i).setStatus(i < 2 ? 1 : 0);
			// Modified dates step by 100000000000 ms from 1000000000000, so a is the oldest and c
			// the newest. The product is computed as a long because the literal is a long.
			stored.get(i).setDateModified(new Date(1000000000000L + i * 100000000000L));
			dao.create(stored.get(i));
		}
		// With a limit of 1, the two hidden entries exceed it by one, and the oldest of them, a,
		// is deleted; the visible c does not count.
		assertEquals(1, new FeedCleaner(app).deleteOldEntities(1));
		assertNull(dao.queryForId("http://h/a"));
		// b (hidden, newer) and c (visible) remain.
		assertEquals(2, dao.queryForAll().size());
	}

	@Test
	public void scriptRunsStatementsWhoseDependencyHolds() throws Exception {
		// Each dependency is a select whose outcome gates the statements that name it, checked in
		// document order against the database as it is at that point. T is absent, so create_t
		// runs, and T2 is then skipped because T now exists. T has flag but not other, and row 1
		// has flag 1. COUNT(*) is 2 (>= 2 holds), then 3 (> 10 fails). A non-numeric expected
		// result, type text and condition present all skip. The query-mode dependency still holds,
		// and orphan, naming an undefined id, runs.
		String xml = "<statements>"
				+ dependency("no_t", "bool", "exists", "false", "", "SELECT name FROM sqlite_master WHERE name='T'")
				+ statement("create_t", "update", "no_t", "CREATE TABLE T (id INTEGER, flag INTEGER)")
				+ statement("create_t2", "update", "no_t", "CREATE TABLE T2 (id INTEGER)")
				+ dependency("has_flag", "bool", "column_exists", "true", "flag", "SELECT * FROM T")
				+ statement("first", "insert", "has_flag", "INSERT INTO T VALUES (1, 1)")
				+ dependency("has_other", "bool", "column_exists", "true", "other", "SELECT * FROM T")
				+ statement("skipped_column", "insert", "has_other", "INSERT INTO T VALUES (10, 0)")
				+ dependency("flag_on", "bool", "equal", "true", "", "SELECT id, flag FROM T WHERE id=1")
				+ statement("second", "insert", "flag_on", "INSERT INTO T VALUES (2, 0)")
				+ dependency("two_rows", "integer", "greaterthanequal", "2", "", "SELECT 'rows', COUNT(*) FROM T")
				+ statement("third", "insert", "two_rows", "INSERT INTO T VALUES (3, 0)")
				+ dependency("many_rows", "integer", "greaterthan", "10", "", "SELECT 'rows', COUNT(*) FROM T")
				+ statement("skipped_count", "insert", "many_rows", "INSERT INTO T VALUES (11, 0)")
				+ dependency("not_a_number", "integer", "equal", "three", "", "SELECT 'rows', COUNT(*) FROM T")
				+ statement("skipped_result", "insert", "not_a_number", "INSERT INTO T VALUES (12, 0)")
				+ dependency("bad_type", "text", "exists", "true", "", "SELECT 1")
				+ statement("skipped_type", "insert", "bad_type", "INSERT INTO T VALUES (13, 0)")
				+ dependency("bad_condition", "bool", "present", "true", "", "SELECT 1")
				+ statement("skipped_condition", "insert", "bad_condition", "INSERT INTO T VALUES (14, 0)")
				+ dependency("any_mode", "bool", "exists", "true", "", "SELECT 1").replace("\"select\"", "\"query\"")
				+ statement("fifth", "insert", "any_mode", "INSERT INTO T VALUES (5, 0)")
				+ statement("orphan", "insert", "nowhere", "INSERT INTO T VALUES (4, 0)")
				+ "</statements>";
		// A null path gives an in-memory database that is gone once closed.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		int executed = new SqliteScript(db, "unused").executeAll(
				ScriptConfig.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getStatements());
		// Six executed: create_t, plus the inserts of rows 1, 2, 3, 4 (orphan) and 5 (fifth).
		assertEquals(6, executed);
		Cursor ids = db.rawQuery("SELECT id FROM T ORDER BY id", null);
		List<Integer> rows = new ArrayList<Integer>();
		while (ids.moveToNext()) {
			rows.add(ids.getInt(0));
		}
		ids.close();
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), rows);
		Cursor t2 = db.rawQuery("SELECT name FROM sqlite_master WHERE name='T2'", null);
		// No T2: its dependency was evaluated again after create_t had made T.
		assertFalse(t2.moveToFirst());
		t2.close();
		db.close();
	}

	@Test
	public void downloadersReportTooLargeNotFoundAndFallBack() throws Exception {
		HttpDownloader http = new HttpDownloader(app);
		UrlDownloader url = new UrlDownloader(app);
		// The HttpClient downloader is tried first and the URL downloader second; init comes
		// before any download, and release is in the finally.
		FallbackDownloader both = new FallbackDownloader(http, url);
		both.init(app);
		File newsFile = new File(StubServer.getDataDir(), "feeds/news.rss");
		byte[] news = Files.readAllBytes(newsFile.toPath());
		try {
			// 0x10000001 is the code CacheFormatter names NOT_FOUND.
			assertEquals(0x10000001, both.download(BASE + "/feeds/missing.rss", new ByteArrayOutputStream(), null));

			// HttpClient cannot fetch a file: url; the URL downloader behind it can.
			String fileUrl = newsFile.toURI().toString();
			// 0x10000011 is the code the stub downloader in the next test marks as a connection
			// failure.
			assertEquals(0x10000011, http.download(fileUrl, new ByteArrayOutputStream(), null));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 0x01000001 is OK, with the whole file copied into the caller's stream.
			assertEquals(0x01000001, both.download(fileUrl, out, null));
			assertArrayEquals(news, out.toByteArray());

			// Too large: refused on the announced length, or while reading one of unknown length,
			// and a too large answer is not tried again with the fallback.
			http.setMaxSize(100);
			url.setMaxSize(100);
			out = new ByteArrayOutputStream();
			// TOO_LARGE, and nothing was written to the stream before the refusal.
			assertEquals(0x10001010, both.download(BASE + "/feeds/news.rss", out, null));
			assertEquals(0, out.size());
			assertEquals(0x10001010, url.download(BASE + "/feeds/news.rss", out, null));
			assertEquals(0, out.size());
		} finally {
			both.release(app);
		}
	}

	@Test
	public void fallbackStartsOverAfterThePrimaryBrokeOffMidBody() throws Exception {
		// A primary that writes ten bytes of a document and then reports a connection failure,
		// like a transfer cut off mid-body.
		Downloader brokenOff = new Downloader() {
			public int download(String url, OutputStream output, MessageSink sink) {
				try {
					output.write("<?xml vers".getBytes());
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				return 0x10000011; // connection failure
			}

			// Stubbed; only download is used in this test.
			public DownloadResult fetch(String url, MessageSink sink) {
				return null;
			}

			public void init(Context context) {
			}

			public void release(Context context) {
			}
		};
		File newsFile = new File(StubServer.getDataDir(), "feeds/news.rss");
		File target = new File(app.getCacheDir(), "fallback.rss");
		FileOutputStream out = new FileOutputStream(target);
		assertEquals(0x01000001, new FallbackDownloader(brokenOff, new UrlDownloader(app))
				.download(newsFile.toURI().toString(), out, null));
		out.close();
		// The target holds exactly the file's bytes, so the ten bytes the primary wrote did not
		// end up in front of them.
		assertArrayEquals(Files.readAllBytes(newsFile.toPath()), Files.readAllBytes(target.toPath()));
	}

	@Test
	public void urlDownloaderGivesUpOnASilentServer() throws Exception {
		final UrlDownloader url = new UrlDownloader(app);
		// Sets the read timeout to 500 ms through reflection, so the test waits only half a second
		// for the silent server.
		Field timeout = UrlDownloader.class.getDeclaredField("readTimeout");
		timeout.setAccessible(true);
		timeout.setInt(url, 500);
		// Port 0 picks a free port. Nothing ever accepts or answers on this socket, so the request
		// connects but gets no reply.
		final ServerSocket silent = new ServerSocket(0);
		// The download runs on its own thread, so a hang fails get after 5 seconds instead of
		// blocking the run.
		FutureTask<Integer> download = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return url.download("http://127.0.0.1:" + silent.getLocalPort() + "/", new ByteArrayOutputStream(), null);
			}
		});
		new Thread(download).start();
		try {
			// The read timeout ends in 0x10000011, the same code a failed connection gets.
			assertEquals(Integer.valueOf(0x10000011), download.get(5, TimeUnit.SECONDS));
		} finally {
			// Closed in finally, so the port is freed even when the wait times out.
			silent.close();
		}
	}

	@Test
	public void fileLoaderParsesDownloadsAndFoldsFailuresIntoStatus() throws Exception {
		HttpDownloader http = new HttpDownloader(app);
		UrlDownloader url = new UrlDownloader(app);
		FallbackDownloader both = new FallbackDownloader(http, url);
		both.init(app);
		// The storage downloads through the fallback chain and parses with the RSS parser.
		FeedFileStorage storage = new FeedFileStorage(new RssFeedParser(), both);
		try {
			UrlHolder news = new UrlHolder(BASE + "/feeds/news.rss");
			FeedParseResult loaded = (FeedParseResult) storage.load(app, news, null);
			assertEquals(0x01000001, loaded.getStatus());
			assertEquals(3, loaded.getFeed().getEntries().size());
			// After a successful parse, the downloaded file is not left on disk.
			assertFalse(storage.resolveFile(app, news).exists());

			// A text file downloads but does not parse as a feed; its code, 0x10000111, is one
			// that getStatusMessage turns into the network error text.
			assertEquals(0x10000111, storage.load(app, new UrlHolder(BASE + "/feeds/notes.txt"), null).getStatus());
			http.setMaxSize(100);
			// Limiting only the HttpClient side is enough: its TOO_LARGE is the status the load
			// reports.
			assertEquals(0x10001010, storage.load(app, news, null).getStatus());
		} finally {
			both.release(app);
		}
	}

	@Test
	public void cacheFormatterNamesStatusesAndGivesTheirText() {
		// format gives the status name and the code as 0x plus eight zero-padded hex digits; 0 has
		// no name and comes out as UNKNOWN.
		assertEquals("NOT_FOUND (0x10000001)", CacheFormatter.format(0x10000001));
		assertEquals("TOO_LARGE (0x10001010)", CacheFormatter.format(0x10001010));
		assertEquals("OK (0x01000001)", CacheFormatter.format(0x01000001));
		assertEquals("SUCCESS (0x01000101)", CacheFormatter.format(0x01000101));
		assertEquals("FAILURE (0x10010000)", CacheFormatter.format(0x10010000));
		assertEquals("UNKNOWN (0x00000000)", CacheFormatter.format(0));

		// Two different failure codes share the network error text; the connecting and downloading
		// texts come from other codes.
		assertEquals(app.getString(R.string.net_error), CacheFormatter.getStatusMessage(app, 0x10000111));
		assertEquals(app.getString(R.string.net_error), CacheFormatter.getStatusMessage(app, 0x10001110));
		assertEquals(app.getString(R.string.net_connecting), CacheFormatter.getStatusMessage(app, 0x01111111));
		assertEquals(app.getString(R.string.net_downloading), CacheFormatter.getStatusMessage(app, 0x01000001));
	}

	private static List<Entity> entities(String... names) {
		List<Entity> list = new ArrayList<Entity>();
		for (String name : names) {
			Entity entity = new Entity();
			entity.setUrl("http://h/" + name);
			entity.setTitle(name);
			list.add(entity);
		}
		return list;
	}

	/**
	 * Builds a dependency statement. The attribute is written exactly as mode="select", which the
	 * script test's replace depends on.
	 */
	private static String dependency(String id, String type, String condition, String result, String column, String sql) {
		return "<statement id=\"" + id + "\" dependent=\"true\" mode=\"select\" type=\"" + type + "\" condition=\""
				+ condition + "\" result=\"" + result + "\" column_name=\"" + column + "\">" + sql + "</statement>";
	}

	/**
	 * Builds a statement gated by the dependency whose id is depends.
	 */
	private static String statement(String id, String mode, String depends, String sql) {
		return "<statement id=\"" + id + "\" mode=\"" + mode + "\" depends=\"" + depends + "\">" + sql + "</statement>";
	}
}
