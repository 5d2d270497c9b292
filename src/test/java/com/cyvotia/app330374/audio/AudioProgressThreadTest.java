/*
 * Drives PlaybackProgressThread directly with a shadow MediaPlayer, with no service or screen. The
 * test starts a player on the 60 s clip and overrides onProgress to collect each value. It then
 * moves the player's position by hand. After each move it sleeps 1.2 s and counts the reports,
 * which shows that an unchanged position and a paused player add none.
 */
package com.cyvotia.app330374.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.media.PlaybackProgressThread;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The progress thread reports a playing player's position only when it has changed. */
@RunWith(RobolectricTestRunner.class)
public class AudioProgressThreadTest {
	private PlaybackProgressThread thread;

	@After
	public void tearDown() {
		// The thread is null when the test fails before creating it.
		if (thread != null) {
			thread.terminate();
		}
		TestSupport.stopAll();
	}

	@Test
	public void reportsOnlyChangedPositionsWhilePlaying() throws Exception {
		// The 60000 ms length lets prepare succeed and fixes the divisor of the progress fraction;
		// the 0 is the shadow's preparation delay.
		ShadowMediaPlayer.addMediaInfo(AudioTestSupport.clipSource(), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(AudioTestSupport.CLIP_URL));
		player.prepare();
		player.start();
		// onProgress runs on the thread's own thread while the test reads, hence a copy-on-write
		// list.
		final List<Float> reported = new CopyOnWriteArrayList<Float>();
		thread = new PlaybackProgressThread(player) {
			public void onProgress(float progress) {
				reported.add(progress);
			}
		};
		thread.start();
		waitForReports(reported, 1);
		// the test clock stands still, so the position does not change over the next polls
		Thread.sleep(1200);
		assertEquals(1, reported.size());

		shadowOf(player).setCurrentPosition(15000);
		waitForReports(reported, 2);
		// Progress is position over length: 15000 / 60000 = 0.25.
		assertEquals(0.25f, reported.get(1), 0.001f);

		player.pause();
		// The position changes while paused, yet the count below stays 2.
		shadowOf(player).setCurrentPosition(30000);
		Thread.sleep(1200);
		assertEquals(2, reported.size());
		thread.terminate();
		// Waits at most 2 s for the thread to end before checking isRunning.
		thread.join(2000);
		assertFalse(thread.isRunning());
	}

	private static void waitForReports(final List<Float> reported, final int count) throws Exception {
		TestSupport.waitFor(count + " progress reports", new Callable<Boolean>() {
			public Boolean call() {
				return reported.size() >= count;
			}
		}, 5000);
	}
}
