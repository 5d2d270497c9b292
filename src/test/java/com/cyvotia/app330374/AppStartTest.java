package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app330374.activity.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start as a launcher does it: SplashActivity joins the modules, loads the first
 * section's feed from the stub server and opens MainActivity, which lists the feed's entries.
 * Also the README's run command: it prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	@Test
	public void splashReachesMainWithFirstSectionListed() throws Exception {
		final MainActivity main = TestSupport.startApp().get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		TestSupport.waitFor("the feed list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}, 15000);
		ListAdapter adapter = list.getAdapter();
		StringBuilder screen = new StringBuilder("Main screen: ")
				.append(((TextView) main.findViewById(R.id.slider_text)).getText()).append('\n');
		String[] titles = new String[adapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.entryTitle);
			titles[i] = title.getText().toString();
			screen.append("  - ").append(titles[i]).append('\n');
		}
		System.out.println(screen);
		assertEquals("Audio report", titles[0]);
		assertEquals("Video report", titles[1]);
		assertEquals("Report from the harbour", titles[2]);
	}
}
