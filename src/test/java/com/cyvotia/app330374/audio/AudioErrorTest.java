/*
 * Makes playback of the audio entry fail and checks where the failure surfaces. setUp registers an
 * IOException for the clip's data source with ShadowMediaPlayer. The test then expects the audio
 * error dialog on the entry screen, the play button back with the spinner hidden, and the
 * exception's message logged at ERROR level. The local server and the audio service must be
 * running before the entry opens.
 */
package com.cyvotia.app330374.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.activity.WebViewActivity;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 4: a player error reaches the entry screen and the log. */
@RunWith(RobolectricTestRunner.class)
public class AudioErrorTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		AudioTestSupport.startService();
		// The shadow player throws this IOException when it is given the clip's source.
		ShadowMediaPlayer.addException(AudioTestSupport.clipSource(), new IOException("clip unreadable"));
	}

	@After
	public void tearDown() {
		AudioTestSupport.stopAll();
	}

	@Test
	public void playerErrorIsShownAndLogged() throws Exception {
		final WebViewActivity screen = AudioTestSupport.openAudioEntry();
		screen.findViewById(R.id.audio_play).performClick();
		// The error reaches the screen asynchronously, so the latest alert dialog is polled for up
		// to 5 s.
		TestSupport.waitFor("the error dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, 5000);
		assertEquals(screen.getString(R.string.audio_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.audio_play).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.audio_spinner).getVisibility());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Any ERROR entry whose message equals the exception's text counts as logged.
			logged |= item.type == android.util.Log.ERROR && "clip unreadable".equals(item.msg);
		}
		assertTrue(logged);
	}
}
