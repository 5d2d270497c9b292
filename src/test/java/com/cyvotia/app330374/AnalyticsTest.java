package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.d;
import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.error.ErrorReporter;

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
		int started = d.getSessionsStarted();
		int errors = d.getErrors().size();
		ActivityController<MainActivity> main = TestSupport.startApp();
		assertTrue(d.isSessionActive());
		assertEquals("KEY-9", d.getApiKey());
		assertEquals(started + 1, d.getSessionsStarted());

		ErrorReporter.logException(new IllegalStateException("broken feed"));
		String[] error = d.getErrors().get(errors);
		assertEquals("broken feed", error[0]);
		assertTrue(error[1].startsWith("java.lang.IllegalStateException: broken feed"));
		assertEquals("IllegalStateException", error[2]);

		main.pause();
		assertFalse(d.isSessionActive());
		ErrorReporter.logException(new IllegalStateException("outside a session"));
		assertEquals(errors + 1, d.getErrors().size());
	}

	@Test
	public void disabledAnalyticsStartNoSession() throws Exception {
		int started = d.getSessionsStarted();
		int errors = d.getErrors().size();
		TestSupport.startApp();
		assertEquals(started, d.getSessionsStarted());
		ErrorReporter.logException(new IllegalStateException("not reported"));
		assertEquals(errors, d.getErrors().size());
	}
}
