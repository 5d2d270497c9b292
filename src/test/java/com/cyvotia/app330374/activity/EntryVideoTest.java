/*
 * Exercises the video screen that entry 1's playvideo link opens. VideoView is shadowed by
 * BufferingVideoView so the test sets the buffered percentage the screen reads. The tests drive
 * the screen through its listeners: the shadow's prepared, completion and error callbacks, the
 * seek bar callbacks, a touch on the surface and a bound audio service. The loading ProgressDialog
 * is the first dialog shown. It reports buffering until the video is ready, and cancelling it
 * finishes the activity. setUp resets the shared buffered value and starts the local server.
 */
package com.cyvotia.app330374.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.TestSupport;
import com.cyvotia.app330374.media.audio.AudioService;
import com.cyvotia.remote.AudioServiceStub;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * VideoViewActivityNew as the entry's playvideo:// link opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EntryVideoTest.BufferingVideoView.class)
public class EntryVideoTest {
	/** A video surface whose buffered percentage the test sets, as a stream's player reports it. */
	@Implements(VideoView.class)
	public static class BufferingVideoView extends ShadowVideoView {
		/**
		 * Static because Robolectric creates the shadow instances, and volatile because the test
		 * thread writes it while the screen reads it; setUp resets it to 0.
		 */
		static volatile int buffered;

		@Implementation
		protected int getBufferPercentage() {
			return buffered;
		}
	}

	@Before
	public void setUp() throws Exception {
		BufferingVideoView.buffered = 0;
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	private static ProgressDialog loadingDialog() {
		// Index 0 works because the loading dialog is the first dialog each test shows.
		return (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
	}

	@Test
	public void buffersThenPlaysPausesSeeksAndRewinds() throws Exception {
		final VideoViewActivityNew video = EntryScreenTest.openVideo();
		ShadowVideoView surface = shadowOf(video.videoView);
		assertEquals("http://127.0.0.1:8089/media/clip.mp4", surface.getVideoURIString());
		final ProgressDialog loading = loadingDialog();
		assertTrue(loading.isShowing());

		// A duration of 200000 ms makes a quarter of the bar equal 50000 ms in the seek below.
		surface.setDuration(200000);
		surface.getOnPreparedListener().onPrepared(null);
		final ShadowProgressDialog message = shadowOf(loading);
		// At 5% the dialog reads "Buffering 5%" and the video is not yet marked ready.
		BufferingVideoView.buffered = 5;
		TestSupport.waitFor("the buffered percentage", new Callable<Boolean>() {
			public Boolean call() {
				return "Buffering 5%".equals(String.valueOf(message.getMessage()));
			}
		}, 3000);
		assertFalse(video.videoReady);
		// At 10% the dialog closes, videoReady becomes true and playback starts on its own.
		BufferingVideoView.buffered = 10;
		TestSupport.waitFor("the loading dialog to go", new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		}, 3000);
		assertTrue(video.videoReady);
		assertTrue(video.videoView.isPlaying());

		// The play button toggles between pause and play.
		video.playButton.performClick();
		assertFalse(video.videoView.isPlaying());
		video.playButton.performClick();
		assertTrue(video.videoView.isPlaying());

		SeekBar bar = (SeekBar) video.findViewById(R.id.video_progress);
		// A quarter of the max on a 200000 ms video seeks to 50000 ms once tracking stops.
		bar.setProgress(bar.getMax() / 4);
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(50000, video.videoView.getCurrentPosition());

		// Completion rewinds to 0 and switches the button back to the play icon.
		surface.getOnCompletionListener().onCompletion(null);
		assertEquals(0, video.videoView.getCurrentPosition());
		assertEquals(R.drawable.play_icon, shadowOf(video.playButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void controlsFadeOutAfterFiveSecondsAndReturnOnTouch() throws Exception {
		final VideoViewActivityNew video = EntryScreenTest.openVideo();
		final View controls = video.findViewById(R.id.video_controls);
		// The controls hide themselves after about five seconds untouched; the wait allows 8 s of
		// margin.
		TestSupport.waitFor("the controls to hide", new Callable<Boolean>() {
			public Boolean call() {
				return controls.getVisibility() == View.INVISIBLE;
			}
		}, 8000);
		assertEquals(View.INVISIBLE, video.findViewById(R.id.video_navigation).getVisibility());
		long now = SystemClock.uptimeMillis();
		// A down event on the surface brings the controls back; idling the main looper runs any
		// work the touch posted.
		video.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(video.getMainLooper()).idle();
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertTrue(video.controlsVisible);
	}

	@Test
	public void errorTellsUserAndCancellingLeaves() throws Exception {
		VideoViewActivityNew video = EntryScreenTest.openVideo();
		ProgressDialog loading = loadingDialog();
		// Returning true tells the player the error was handled; the screen then closes the
		// loading dialog and shows its error alert.
		assertTrue(shadowOf(video.videoView).getOnErrorListener().onError(null, 1, 0));
		assertFalse(loading.isShowing());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(video.getString(R.string.video_error_message), shadowOf(error).getMessage().toString());

		// The dialog is shown again only so it can be cancelled, which finishes the activity.
		loading.show();
		loading.cancel();
		shadowOf(video.getMainLooper()).idle();
		assertTrue(video.isFinishing());
	}

	@Test
	public void backgroundAudioPausesWhenVideoOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Uses the real AudioService and its binder to play a clip before the video opens.
		AudioService service = Robolectric.buildService(AudioService.class).create().get();
		AudioServiceStub audio = (AudioServiceStub) service.onBind(new Intent(app, AudioService.class));
		String clip = "http://127.0.0.1:8089/media/clip.mp3";
		// Registers the mp3 with ShadowMediaPlayer as 60000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clip)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		audio.setMetadata(EntryScreenTest.NEWS, clip, "Audio report", "http://127.0.0.1:8089/feeds/news/1.html");
		audio.prepare();
		shadowOf(app.getMainLooper()).idle();
		audio.play();
		assertTrue(audio.isPlaying());
		// Any bindService to AudioService now returns this binder, so the video screen reaches the
		// service that is playing.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio);

		EntryScreenTest.openVideo();
		shadowOf(app.getMainLooper()).idle();
		// Opening the video paused the background audio.
		assertFalse(audio.isPlaying());
	}
}
