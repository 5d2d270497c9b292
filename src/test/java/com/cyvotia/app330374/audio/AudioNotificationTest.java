/*
 * Checks that playing an entry's audio posts a notification, and that pausing removes it. Setup
 * starts the local server and the audio service. The test opens the News feed's first entry and
 * plays it from the page's link. It then reads the posted notification from the shadow
 * notification manager, using the string resource id as the notification id, and reads the intent
 * wrapped by its content intent.
 */
package com.cyvotia.app330374.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.activity.FeedLaunchActivity;
import com.cyvotia.app330374.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 2: while the entry's audio plays, the service shows a notification that leads back to it. */
@RunWith(RobolectricTestRunner.class)
public class AudioNotificationTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// startService also hands the service's binder to bindService and registers the clip's 60
		// s length, so the entry screen opened later can bind and play.
		AudioTestSupport.startService();
	}

	@After
	public void tearDown() {
		AudioTestSupport.stopAll();
	}

	@Test
	public void playingShowsNotificationAndPauseCancelsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		WebViewActivity screen = AudioTestSupport.openAudioEntry();
		// Nothing is posted before play, so the notification checked below must come from playing.
		assertNull(notifications.getNotification(R.string.audio_service_started));

		AudioTestSupport.playFromPage(screen);
		Notification shown = notifications.getNotification(R.string.audio_service_started);
		assertEquals(app.getString(R.string.audio_service_started), shown.tickerText.toString());
		assertEquals("Audio report", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.audio_service_hint),
				shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The shadow gives the intent the PendingIntent wraps without sending it.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(FeedLaunchActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(AudioTestSupport.FEED_URL, opens.getStringExtra("url"));
		assertEquals(AudioTestSupport.ENTRY_URL, opens.getStringExtra("entry_url"));

		screen.findViewById(R.id.audio_pause).performClick();
		AudioTestSupport.waitVisible(screen, R.id.audio_play);
		// A count of zero, not just a changed notification, shows that pause cancels the
		// notification rather than updating it.
		assertEquals(0, notifications.size());
	}
}
