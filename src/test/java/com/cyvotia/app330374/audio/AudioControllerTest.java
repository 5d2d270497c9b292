/*
 * Checks AudioController, the client that binds to AudioService and forwards calls to it, in two
 * states. Connected, it runs prepare, play, pause, a resume on the binder and a completion, then
 * reads the callback names a recorder collected, ignoring progress ticks. Unbindable, it checks
 * that initialize reports the failed bind, that the getters return defaults and that play, pause
 * and seek report nothing, while prepare and stop still act. Both rely on AudioTestSupport for the
 * service, the player and the recorder, with stopAll after each test.
 */
package com.cyvotia.app330374.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.cyvotia.app330374.media.audio.AudioCallback;
import com.cyvotia.app330374.media.audio.AudioController;
import com.cyvotia.app330374.media.audio.AudioService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without a connected service the controller reports the failed bind and answers with defaults;
 * connected, it hands each player event to its listener as that event.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {
	@After
	public void tearDown() {
		AudioTestSupport.stopAll();
	}

	@Test
	public void connectedControllerPassesEachPlayerEventOnAsItself() throws Exception {
		AudioService service = AudioTestSupport.startService();
		// A copy-on-write list because callbacks may arrive on other threads while the loop below
		// iterates.
		List<String> events = new CopyOnWriteArrayList<String>();
		AudioController audio = new AudioController();
		audio.initialize(RuntimeEnvironment.getApplication(), AudioTestSupport.FEED_URL, "Audio report",
				AudioTestSupport.ENTRY_URL, AudioTestSupport.CLIP_URL, AudioTestSupport.recorder(AudioCallback.class, events));
		// Idling the main looper lets the service connection complete before prepare is called.
		shadowOf(Looper.getMainLooper()).idle();
		audio.prepare();
		shadowOf(Looper.getMainLooper()).idle();
		audio.play();
		audio.pause();
		// no client calls resume yet; the service's binder has it
		Method resume = service.onBind(null).getClass().getMethod("resume");
		resume.setAccessible(true);
		resume.invoke(service.onBind(null));
		// Delivers completion for the last MediaPlayer created, which yields the final onStopped.
		service.onCompletion(AudioTestSupport.lastPlayer());
		StringBuilder seen = new StringBuilder();
		for (String event : events) {
			// onProgress events are skipped because how many arrive depends on timing.
			seen.append(event.startsWith("onProgress") ? "" : event + " ");
		}
		// The expected order starts with an onStopped that comes before onPrepared.
		assertEquals("onStopped onPrepared onStarted onPaused onResumed onStopped ", seen.toString());
	}

	@Test
	public void notConnectedControllerReportsAndAnswersDefaults() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric refuses any bind to AudioService, so no connection ever forms.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
		List<String> events = new ArrayList<String>();
		AudioController audio = new AudioController();
		audio.initialize(app, AudioTestSupport.FEED_URL, "Audio report", AudioTestSupport.ENTRY_URL,
				AudioTestSupport.CLIP_URL, AudioTestSupport.recorder(AudioCallback.class, events));
		// The bind failure is reported synchronously, during initialize itself.
		assertEquals("[onError:Failed to bind to audio service]", events.toString());

		assertEquals(AudioTestSupport.CLIP_URL, audio.getCurrentUrl());
		assertEquals(0, audio.getDuration());
		assertEquals(0f, audio.getBufferedProgress(), 0f);
		assertFalse(audio.isPlaying());
		audio.play();
		audio.pause();
		audio.seek(1000);
		// Still only the bind error: play, pause and seek report nothing without a service.
		assertEquals(1, events.size());
		// prepare alone passes its failure to the listener
		audio.prepare();
		assertEquals(2, events.size());

		// stop stops the service and, never bound, unbinds nothing
		audio.stop();
		// stop still issues a stopService for AudioService, and since nothing was bound, no
		// unbindService follows.
		assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
	}
}
