package com.cyvotia.app330374;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the stub server the bundled config points at (127.0.0.1:8089), drives the app as a
 * launcher would and waits for its background work.
 */
public final class TestSupport {
	private static HttpServer server;

	private TestSupport() {
	}

	public static void startServer() throws Exception {
		StubServer.reset();
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	/** Stops the server and the app's modules, so the next test starts from a clean app. */
	public static void stopAll() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, Callable<Boolean> condition, long timeoutMs) throws Exception {
		final long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity activity, long timeoutMs) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("an activity started by " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		}, timeoutMs);
		return next[0];
	}

	/** Launches SplashActivity and follows it to MainActivity. */
	public static ActivityController<MainActivity> startApp() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = nextStarted(splash, 15000);
		if (!MainActivity.class.getName().equals(main.getComponent().getClassName())) {
			throw new AssertionError("splash opened " + main.getComponent());
		}
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}
}
