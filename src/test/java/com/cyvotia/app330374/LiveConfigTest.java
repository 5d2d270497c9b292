/*
 * Checks that with live config on, the app's name and sections come from the stub server's config.
 * It also checks that a kept copy is reused while younger than config.max.life and that otherwise
 * the bundled config applies. setUp turns live config on before each test. A test that stops
 * everything must set the properties again, because stopAll clears the settings.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.SplashActivity;
import com.cyvotia.app330374.config.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Live config: with config.live.enabled the app's config comes from the stub server's /config.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveConfigTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		useLiveConfig("-1");
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	private static void useLiveConfig(String maxLife) {
		Settings.getInstance().setProperty("splash.min.ms", "0");
		Settings.getInstance().setProperty("config.live.enabled", "true");
		Settings.getInstance().setProperty("config.max.life", maxLife);
	}

	private static String startedAppName() {
		// Only the splash is run, and the config module is read right after its setup, without
		// going on to MainActivity.
		Robolectric.buildActivity(SplashActivity.class).setup();
		return SystemManager.getInstance().getConfiguration().getConfig().getAppName();
	}

	@Test
	public void liveConfigFromServerIsUsed() throws Exception {
		MainActivity main = TestSupport.startApp().get();
		assertEquals("Feed Reader Live", SystemManager.getInstance().getConfiguration().getConfig().getAppName());
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		TextView first = (TextView) sections.getAdapter().getView(0, null, sections).findViewById(R.id.sectionName);
		assertEquals("Live News", first.getText().toString());
	}

	@Test
	public void keptCopyReusedWhileYoungAndBundledConfigWhenDownloadFails() throws Exception {
		useLiveConfig("600000");
		assertEquals("Feed Reader Live", startedAppName());

		// stopAll also stops the stub server, so the second start cannot download and must show
		// the copy kept by the first start, still within its 600000 ms life.
		TestSupport.stopAll();
		useLiveConfig("600000");
		assertEquals("Feed Reader Live", startedAppName());

		TestSupport.stopAll();
		useLiveConfig("1");
		// The server stays down, so the download fails, and sleeping past the 1 ms max life makes
		// the kept copy too old, leaving only the bundled name.
		Thread.sleep(5);
		assertEquals("Feed Reader", startedAppName());
	}
}
