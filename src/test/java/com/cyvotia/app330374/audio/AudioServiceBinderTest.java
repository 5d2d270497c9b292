/*
 * Calls the audio service through its binder interface, as a bound client would, with no screen.
 * Setup wraps the service's onBind result in AudioServiceStub.asInterface and registers a proxy
 * callback that logs each call as a string. One test shows that getCurrentUrl keeps the first url
 * set until another one is prepared and played. The other test makes shadow players throw in
 * invalid states, as real ones do. It then checks release and error recovery by counting created
 * players and reading the callback log.
 */
package com.cyvotia.app330374.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.media.audio.AudioService;
import com.cyvotia.remote.AudioServiceStub;
import com.cyvotia.remote.IAudioService;
import com.cyvotia.remote.PlayerCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules of the service's binder: which url it reports, and how it recovers a failed player. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceBinderTest {
	/**
	 * This url is only set as metadata and is never prepared, so it needs no registered media
	 * info.
	 */
	private static final String OTHER_URL = "http://127.0.0.1:8089/media/other.mp3";
	private IAudioService binder;
	/**
	 * Filled by the recorder proxy as "name" or "name:firstArgument", in call order.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		AudioService service = AudioTestSupport.startService();
		binder = AudioServiceStub.asInterface(service.onBind(null));
		binder.registerCallback(AudioTestSupport.recorder(PlayerCallback.class, events));
	}

	@After
	public void tearDown() {
		AudioTestSupport.stopAll();
	}

	@Test
	public void currentUrlIsThePlayingOneUntilTheNextPlays() throws Exception {
		binder.setMetadata(AudioTestSupport.FEED_URL, OTHER_URL, "Other", "http://127.0.0.1:8089/feeds/news/9.html");
		assertEquals(OTHER_URL, binder.getCurrentUrl());

		binder.setMetadata(AudioTestSupport.FEED_URL, AudioTestSupport.CLIP_URL, "Audio report", AudioTestSupport.ENTRY_URL);
		// the replaced url is still the one the player holds
		assertEquals(OTHER_URL, binder.getCurrentUrl());
		binder.prepare();
		// Runs what is queued on the main looper before the new player's source is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioTestSupport.CLIP_URL, shadowOf(AudioTestSupport.lastPlayer()).getSourceUri().toString());
		binder.play();
		assertTrue(binder.isPlaying());
		assertEquals(AudioTestSupport.CLIP_URL, binder.getCurrentUrl());
	}

	@Test
	public void releasedPlayerIsLetGoAndAFailedOneIsPreparedAfresh() throws Exception {
		// This replaces the listener that startService set, so it must add each player to the list
		// itself, or lastPlayer and the counts below would be stale.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// like a real player, one that is released or broken throws on later calls
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
				AudioTestSupport.players.add(player);
			}
		});
		binder.setMetadata(AudioTestSupport.FEED_URL, AudioTestSupport.CLIP_URL, "Audio report", AudioTestSupport.ENTRY_URL);
		binder.prepare();
		binder.release();
		// after release the queries answer defaults and load nothing again
		assertEquals(0, binder.getDuration());
		assertFalse(binder.isPlaying());
		// Still one player: the queries after release create and prepare none.
		assertEquals(1, AudioTestSupport.players.size());

		binder.prepare();
		// END is the released state, so with EMULATE the next call on this player throws.
		shadowOf(AudioTestSupport.lastPlayer()).setState(ShadowMediaPlayer.State.END);
		// Cleared so that only the recovery's callbacks are checked.
		events.clear();
		binder.seekTo(1000);
		// Three players: the first prepare, the second prepare, and the fresh one that replaces
		// the broken player, loaded with the same clip url.
		assertEquals(3, AudioTestSupport.players.size());
		assertEquals(AudioTestSupport.CLIP_URL, shadowOf(AudioTestSupport.lastPlayer()).getSourceUri().toString());
		// The failure is reported to callbacks as onError before the fresh player's preparation
		// finishes.
		assertTrue(events.toString(), events.get(events.size() - 1).startsWith("onError:"));
		shadowOf(Looper.getMainLooper()).idle();
		// onPrepared arrives only once the main looper runs.
		assertTrue(events.toString(), events.contains("onPrepared"));
	}
}
