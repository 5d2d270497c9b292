/*
 * Checks the session upload path against the stub server. A start creates a session file in the
 * app's files folder, and the upload thread sends it as a signed GET, deleting the file on
 * success. Because that thread runs off the main looper, the tests follow its progress by counting
 * files through SessionFileFilter and by scanning Robolectric's log. Further tests cover refused
 * and failed uploads left queued, the session.enabled switch, and SessionQueue restoring saved
 * files while passing over one it cannot read.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings.Secure;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.SplashActivity;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.session.Session;
import com.cyvotia.app330374.session.SessionFileFilter;
import com.cyvotia.app330374.session.SessionQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Usage sessions: each app start stores a session and the upload thread sends the queued ones to
 * the stub server's session URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// This device id goes into both the upload's udid parameter and its signature.
		Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "device-7");
		TestSupport.startServer();
		Settings.getInstance().setProperty("splash.min.ms", "0");
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	private int sessionFiles() {
		File[] files = app.getFilesDir().listFiles(new SessionFileFilter());
		// listFiles gives null when the folder cannot be listed, which counts here as no files.
		return files == null ? 0 : files.length;
	}

	private void waitForSessionFiles(final int count) throws Exception {
		TestSupport.waitFor(count + " session files", new Callable<Boolean>() {
			public Boolean call() {
				return sessionFiles() == count;
			}
		}, 10000);
	}

	private static void waitForLog(final String what, final String text, final String thrownIn) throws Exception {
		TestSupport.waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
					// A null text or thrownIn skips that check; otherwise an entry matches when
					// its message contains text and its throwable's stack trace names thrownIn.
					if ((text == null || item.msg != null && item.msg.contains(text)) && (thrownIn == null
							|| item.throwable != null && Arrays.toString(item.throwable.getStackTrace()).contains(thrownIn))) {
						return true;
					}
				}
				return false;
			}
		}, 10000);
	}

	@Test
	public void startUploadsSessionWithSignedUrlAndDeletesItsFile() throws Exception {
		TestSupport.startApp();
		TestSupport.waitFor("a session call", new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.getSessionCalls().size() == 1;
			}
		}, 10000);
		// The expected signature is the MD5 of a fixed prefix, the device id and the app id run
		// together, printed by %032X as 32 upper-case hex digits with leading zeros kept.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("SESSION_SALTdevice-7330374".getBytes("UTF-8"));
		String signature = String.format("%032X", new BigInteger(1, md5));
		assertEquals("GET /session?udid=device-7&app=330374&build=1&k=" + signature, StubServer.getSessionCalls().get(0));
		waitForSessionFiles(0);
	}

	@Test
	public void refusedAndFailedUploadsStayQueuedUntilNextStart() throws Exception {
		// The stub server answers this path with 404, so the upload is refused and its file stays
		// queued.
		Settings.getInstance().setProperty("session.url.root", "/refused");
		TestSupport.startApp();
		waitForLog("the refused upload", "Session api responded with [404]", null);
		assertEquals(1, sessionFiles());

		TestSupport.stopAll();
		TestSupport.startServer();
		Settings.getInstance().setProperty("splash.min.ms", "0");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = TestSupport.nextStarted(splash, 15000);
		// The server stops after the splash but before MainActivity is set up, so this start's
		// upload fails with an exception thrown in SessionUploader.
		TestSupport.stopServer();
		Robolectric.buildActivity(MainActivity.class, main).setup();
		waitForLog("the failed upload", null, "SessionUploader");
		assertEquals(2, sessionFiles());

		TestSupport.stopAll();
		TestSupport.startServer();
		Settings.getInstance().setProperty("splash.min.ms", "0");
		TestSupport.startApp();
		waitForSessionFiles(0);
		// The third start sends all three queued sessions: the two left over and its own.
		assertEquals(3, StubServer.getSessionCalls().size());
	}

	@Test
	public void disabledSessionsSendNothing() throws Exception {
		Settings.getInstance().setProperty("session.enabled", "false");
		TestSupport.startApp();
		waitForSessionFiles(0);
		assertTrue(StubServer.getSessionCalls().isEmpty());
	}

	@Test
	public void queueRestoresSavedSessionsAndSkipsBrokenFile() throws Exception {
		Session saved = new Session("session_saved");
		saved.markStarted();
		saved.save(app);
		FileOutputStream broken = app.openFileOutput("session_broken", 0);
		// A line with no separator makes this file unreadable as a session, and loadSessions must
		// skip it rather than fail.
		broken.write("no separator here\n".getBytes("UTF-8"));
		broken.close();

		SessionQueue queue = new SessionQueue();
		queue.loadSessions(app);
		// Exactly one session is restored, the saved one, identified by its start time, and after
		// it the queue is empty.
		assertEquals(saved.getStartTimeMs(), queue.dequeue().getStartTimeMs());
		assertNull(queue.dequeue());
	}
}
