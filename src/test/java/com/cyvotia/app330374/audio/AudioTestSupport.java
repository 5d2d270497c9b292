package com.cyvotia.app330374.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.WebViewActivity;
import com.cyvotia.app330374.media.audio.AudioService;
import com.cyvotia.remote.AudioServiceStub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio jobs' shared steps: the audio service the app binds, the clip the News feed's first
 * entry names, and the way from the app's start to that entry's screen.
 */
final class AudioTestSupport {
	static final String FEED_URL = "http://127.0.0.1:8089/feeds/news.rss";
	static final String ENTRY_URL = "http://127.0.0.1:8089/feeds/news/1.html";
	static final String CLIP_URL = "http://127.0.0.1:8089/media/clip.mp3";
	static final int CLIP_MS = 60000;

	private static AudioService service;

	/** Every MediaPlayer the service creates, in order. */
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private AudioTestSupport() {
	}

	/** Builds the service and hands its binder to bindService, as the system would. */
	static AudioService startService() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(AudioService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				service.onBind(new Intent(app, AudioService.class)));
		players.clear();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		ShadowMediaPlayer.addMediaInfo(clipSource(), new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		return service;
	}

	/** Releases the service's player, which also ends its progress thread, then the app and server. */
	static void stopAll() {
		if (service != null) {
			try {
				AudioServiceStub.asInterface(service.onBind(null)).release();
			} catch (RemoteException e) {
				throw new AssertionError(e);
			}
			service.onDestroy();
			service = null;
		}
		TestSupport.stopAll();
	}

	static DataSource clipSource() {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(CLIP_URL));
	}

	/** From the app's start, taps the News feed's first entry and opens its screen. */
	static WebViewActivity openAudioEntry() throws Exception {
		return openAudioEntryScreen().get();
	}

	/** As openAudioEntry, for a test that also ends the screen. */
	static ActivityController<WebViewActivity> openAudioEntryScreen() throws Exception {
		MainActivity main = TestSupport.startApp().get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		TestSupport.waitFor("the feed list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}, 15000);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class,
				TestSupport.nextStarted(main, 5000)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Builds the entry screen for the intent and lets the audio service connect. */
	static WebViewActivity openEntry(Intent intent) throws Exception {
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Follows the page's playaudio:// link and waits until the clip plays. */
	static void playFromPage(WebViewActivity screen) throws Exception {
		WebView page = (WebView) screen.findViewById(R.id.webview_content);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "playaudio://entry");
		waitVisible(screen, R.id.audio_pause);
	}

	/** Waits until the control is shown; the service's events reach the screen through the looper. */
	static void waitVisible(final Activity screen, final int id) throws Exception {
		TestSupport.waitFor("control " + screen.getResources().getResourceEntryName(id), new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(id).getVisibility() == View.VISIBLE;
			}
		}, 5000);
	}

	/** A listener of the given interface that records each call as "name" or "name:firstArgument". */
	static <T> T recorder(Class<T> type, final List<String> events) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				events.add(args == null ? method.getName() : method.getName() + ":" + args[0]);
				return null;
			}
		}));
	}

	static MediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}
}
