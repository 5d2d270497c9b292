package com.cyvotia.app330374.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.activity.WebViewActivity;
import com.cyvotia.app330374.media.audio.AudioService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 1: the entry screen plays its audio through the audio service, and its controls act. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
	private AudioService service;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		service = AudioTestSupport.startService();
	}

	@After
	public void tearDown() {
		AudioTestSupport.stopAll();
	}

	@Test
	public void playaudioLinkPlaysEntryAudioAndControlsAct() throws Exception {
		WebViewActivity screen = AudioTestSupport.openAudioEntry();
		AudioTestSupport.playFromPage(screen);
		final MediaPlayer player = AudioTestSupport.lastPlayer();
		ShadowMediaPlayer shadow = shadowOf(player);
		assertEquals(AudioTestSupport.CLIP_URL, shadow.getSourceUri().toString());
		assertTrue(player.isPlaying());

		// playback and buffering move the seek bar (1000 units)
		final SeekBar seek = (SeekBar) screen.findViewById(R.id.audio_seek);
		shadow.setCurrentPosition(15000);
		TestSupport.waitFor("playback progress", new Callable<Boolean>() {
			public Boolean call() {
				return near(250, seek.getProgress(), 2);
			}
		}, 5000);
		service.onBufferingUpdate(player, 40);
		TestSupport.waitFor("buffer progress", new Callable<Boolean>() {
			public Boolean call() {
				return seek.getSecondaryProgress() == 400;
			}
		}, 5000);

		// dragging the seek bar seeks
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(500);
		drag.onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(near(30000, player.getCurrentPosition(), 100));

		// rewind goes back to the start, pause pauses, play resumes, stop stops
		screen.findViewById(R.id.audio_rewind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(near(0, player.getCurrentPosition(), 100));
		screen.findViewById(R.id.audio_pause).performClick();
		AudioTestSupport.waitVisible(screen, R.id.audio_play);
		assertFalse(player.isPlaying());
		assertEquals(View.GONE, screen.findViewById(R.id.audio_pause).getVisibility());
		screen.findViewById(R.id.audio_play).performClick();
		AudioTestSupport.waitVisible(screen, R.id.audio_pause);
		assertTrue(player.isPlaying());
		// the track's end shows the play button, and play starts it again
		shadow.invokeCompletionListener();
		AudioTestSupport.waitVisible(screen, R.id.audio_play);
		assertFalse(player.isPlaying());
		screen.findViewById(R.id.audio_play).performClick();
		AudioTestSupport.waitVisible(screen, R.id.audio_pause);
		screen.findViewById(R.id.audio_stop).performClick();
		AudioTestSupport.waitVisible(screen, R.id.audio_play);
		assertFalse(player.isPlaying());
	}

	/** The shadow player's position moves on with the test clock, so positions are compared loosely. */
	private static boolean near(int expected, int actual, int slack) {
		return Math.abs(actual - expected) <= slack;
	}
}
