/*
 * Checks that Flurry sessions and error reports follow MainActivity's lifecycle and the flurry
 * settings. FlurryAgent's counters and error list carry over from earlier tests, so each test
 * reads them first and asserts only on the change.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.error.ErrorReporter;
import com.flurry.android.FlurryAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Analytics: the app's resume and pause start and end a session; errors inside one are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		Settings.getInstance().setProperty("splash.min.ms", "0");
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void resumeStartsSessionPauseEndsItAndErrorsInsideAreReported() throws Exception {
		Settings.getInstance().setProperty("flurry.enabled", "true");
		Settings.getInstance().setProperty("flurry.id", "KEY-9");
		// Baselines taken before the app starts, so the +1 below counts only this test's session.
		int started = FlurryAgent.getSessionsStarted();
		int errors = FlurryAgent.getErrors().size();
		ActivityController<MainActivity> main = TestSupport.startApp();
		assertTrue(FlurryAgent.isSessionActive());
		assertEquals("KEY-9", FlurryAgent.getApiKey());
		assertEquals(started + 1, FlurryAgent.getSessionsStarted());

		ErrorReporter.logException(new IllegalStateException("broken feed"));
		// Index errors is the first error reported during this test. Each record holds the
		// message, the stack trace text starting with the exception's toString, and the simple
		// class name.
		String[] error = FlurryAgent.getErrors().get(errors);
		assertEquals("broken feed", error[0]);
		assertTrue(error[1].startsWith("java.lang.IllegalStateException: broken feed"));
		assertEquals("IllegalStateException", error[2]);

		main.pause();
		// After pause the session is over, and the next logged exception is not recorded, so the
		// list grows by one and no more.
		assertFalse(FlurryAgent.isSessionActive());
		ErrorReporter.logException(new IllegalStateException("outside a session"));
		assertEquals(errors + 1, FlurryAgent.getErrors().size());
	}

	@Test
	public void disabledAnalyticsStartNoSession() throws Exception {
		// This test sets no flurry.enabled, so starting the app must leave the session count and
		// the error list unchanged.
		int started = FlurryAgent.getSessionsStarted();
		int errors = FlurryAgent.getErrors().size();
		TestSupport.startApp();
		assertEquals(started, FlurryAgent.getSessionsStarted());
		ErrorReporter.logException(new IllegalStateException("not reported"));
		assertEquals(errors, FlurryAgent.getErrors().size());
	}
}
