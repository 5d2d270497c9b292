/*
 * Follows the audio notification back into the app through FeedLaunchActivity. One test plays an
 * entry, takes the intent saved in the notification's content PendingIntent, destroys the screen
 * and relaunches; the new entry screen must show the same entry playing. Another launches with the
 * feed and entry extras for a feed not yet stored and expects the entry page shown with audio
 * controls. A third launches without extras and expects the player released, the notification gone
 * and one more service unbind. launch checks that FeedLaunchActivity starts WebViewActivity and
 * finishes itself.
 */
package com.cyvotia.app330374.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.activity.FeedLaunchActivity;
import com.cyvotia.app330374.activity.WebViewActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 3: the notification's FeedLaunchActivity loads the feed and reopens the playing entry. */
@RunWith(RobolectricTestRunner.class)
public class AudioNotificationLaunchTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		AudioTestSupport.startService();
	}

	@After
	public void tearDown() {
		AudioTestSupport.stopAll();
	}

	@Test
	public void notificationReopensPlayingEntryFromStoredFeed() throws Exception {
		ActivityController<WebViewActivity> first = AudioTestSupport.openAudioEntryScreen();
		AudioTestSupport.playFromPage(first.get());
		Intent fromNotification = notificationIntent();
		// The first screen is fully torn down, so the reopened one learns its state only from the
		// intent and the service.
		first.pause().stop().destroy();

		WebViewActivity reopened = AudioTestSupport.openEntry(launch(fromNotification));
		// The entry URL survives the round trip through the notification and the launcher.
		assertEquals(AudioTestSupport.ENTRY_URL, reopened.getIntent().getStringExtra("entry_url"));
		// the service still plays this entry's audio, so the screen shows it playing
		AudioTestSupport.waitVisible(reopened, R.id.audio_pause);
		assertEquals(View.GONE, reopened.findViewById(R.id.audio_play).getVisibility());
	}

	@Test
	public void notificationDownloadsFeedNotYetStored() throws Exception {
		// Built by hand with only the url and entry_url extras, the same pair the notification
		// intent carries.
		Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
				.putExtra("url", AudioTestSupport.FEED_URL).putExtra("entry_url", AudioTestSupport.ENTRY_URL);
		WebViewActivity screen = AudioTestSupport.openEntry(launch(fromNotification));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.audio_controls).getVisibility());
		WebView page = (WebView) screen.findViewById(R.id.webview_content);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>Audio report</h3>"));
	}

	@Test
	public void failedLaunchReleasesPlayerAndUnbinds() throws Exception {
		ActivityController<WebViewActivity> first = AudioTestSupport.openAudioEntryScreen();
		AudioTestSupport.playFromPage(first.get());
		first.pause().stop().destroy();
		Application app = RuntimeEnvironment.getApplication();
		// Counted now, so the check below sees the launcher's own unbind as exactly one more.
		int unbound = shadowOf(app).getUnboundServiceConnections().size();

		// an intent without the feed's extras cannot be loaded
		Robolectric.buildActivity(FeedLaunchActivity.class, new Intent(app, FeedLaunchActivity.class)).setup();
		TestSupport.waitFor("the player's release", new Callable<Boolean>() {
			public Boolean call() {
				// END is the state a MediaPlayer reaches once released.
				return shadowOf(AudioTestSupport.lastPlayer()).getState() == ShadowMediaPlayer.State.END;
			}
		}, 5000);
		// No notification remains after the failed launch.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
	}

	private static Intent notificationIntent() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks the notification up under the id R.string.audio_service_started; the assert fails
		// the test if none was posted.
		Notification shown = shadowOf(manager).getNotification(R.string.audio_service_started);
		assertNotNull(shown);
		// getSavedIntent returns the intent wrapped inside the content PendingIntent.
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	/** Starts FeedLaunchActivity with the intent and returns the entry screen intent it starts. */
	private static Intent launch(Intent intent) throws Exception {
		FeedLaunchActivity launch = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get();
		// Waits up to 15 s because the launcher may have to download the feed first.
		Intent next = TestSupport.nextStarted(launch, 15000);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The launcher finishes itself once it has started the entry screen.
		assertTrue(launch.isFinishing());
		return next;
	}
}
