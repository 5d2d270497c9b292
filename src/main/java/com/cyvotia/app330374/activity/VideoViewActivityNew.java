/*
 * Plays the video whose "url" extra arrives with the intent, full screen in landscape, under a
 * loading dialog. onCreate wires listener classes to the VideoView, the seek bar, play and back
 * buttons, and the dialog. It also initialises an AudioController with a VideoAudioCallback.
 * Control visibility is tracked in controlsVisible, so showControls and hideControls fade only on
 * a real change. scheduleHide keeps at most one pending VideoTickTimerTask on hideTimer, due
 * hideDelayMs later. onPause pauses playback, and onDestroy cancels the timer and releases the
 * player and audio binding.
 */
package com.cyvotia.app330374.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.media.audio.AudioController;
import com.cyvotia.app330374.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {

	VideoView videoView;
	VideoProgressThread videoController;

	AudioController audioPlayer;
	/**
	 * The #0 pattern formats numbers with no decimals: 42.7 becomes "43".
	 */
	final NumberFormat bufferFormat = new DecimalFormat("#0");
	/**
	 * Starts true because the controls are shown when the layout first appears.
	 */
	boolean controlsVisible = true;
	/**
	 * A daemon timer, so its thread does not keep the process alive. It is shared by every
	 * scheduled task and cancelled in onDestroy.
	 */
	private final Timer hideTimer = new Timer(true);
	/**
	 * The latest scheduled task, kept so cancelHideTask can cancel it before a new one is
	 * scheduled.
	 */
	private VideoTickTimerTask hideTask;
	private final int hideDelayMs = 5000;
	boolean videoReady = false;
	/**
	 * Filled from the "video.buffer.percent" setting in onCreate.
	 */
	float bufferPercent = 0;

	ImageButton playButton = null;

	/**
	 * Sets the ready flag and returns true on every call.
	 */
	static boolean markVideoReady(VideoViewActivityNew activity) {
		activity.videoReady = true;
		return true;
	}

	/**
	 * Fades out the controls and navigation bars if they are currently shown.
	 */
	static void hideControls(VideoViewActivityNew activity) {
		// The guard stops repeated calls from restarting the fade-out once the controls are
		// hidden.
		if (activity.controlsVisible) {
			View controls = activity.findViewById(R.id.video_controls);
			View navigation = activity.findViewById(R.id.video_navigation);
			activity.fadeOutView(controls);
			activity.fadeOutView(navigation);
			activity.controlsVisible = false;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
    public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.videoview);

		audioPlayer = new AudioController();
		audioPlayer.initialize(this, null, null, null, null, new VideoAudioCallback(this));

		// Read before the video source is set, so the value is in place before the prepared
		// listener can run.
		bufferPercent = SystemManager.getInstance().getConfiguration().getSettings().getFloat("video.buffer.percent");

		// Landscape and full screen are applied before the views are looked up and the source is
		// set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);


		final SeekBar videoProgress = (SeekBar) findViewById(R.id.video_progress);
		playButton = (ImageButton) findViewById(R.id.btn_video_play);
		Button backButton = (Button) findViewById(R.id.btn_video_back);
		final Uri source = Uri.parse(getIntent().getExtras().getString("url"));
		// The dialog is indeterminate and cancelable; cancelling it runs VideoViewCancelListener.
		final ProgressDialog progress = ProgressDialog.show(VideoViewActivityNew.this, "", "Loading...", true, true);
        progress.setOnCancelListener(new VideoViewCancelListener(this));

        videoView = (VideoView) findViewById(R.id.video_surface);
		videoView.setKeepScreenOn(true);
        videoView.setOnErrorListener(new VideoErrorListener(this, progress));
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this, videoProgress, progress));

		videoView.setOnCompletionListener(new VideoCompletionListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));

		// The source is set after the error, prepared and completion listeners are attached, so
		// they are in place when loading begins.
		videoView.setVideoURI(source);

		videoProgress.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onDestroy()
	  */
	@Override
	protected void onDestroy() {
		// Teardown runs in this order: hide timer, progress thread, then playback, then the audio
		// service binding. Each later step is null-checked.
		hideTimer.cancel();
		// Each step is null-checked, so the teardown still runs if onCreate stopped partway.
		if (videoController != null) {
			videoController.terminate();
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (audioPlayer != null) {
			audioPlayer.unbindAudioService();
		}
		// Cleared so code that checks videoReady sees the video as not ready after teardown.
		videoReady = false;
		super.onDestroy();
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onPause()
	  */
	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
			// The play icon is shown so the button matches the paused state when the user returns.
			playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onResume()
	  */
	@Override
	protected void onResume() {
		// After a resume, the controls reappear and a new hide is scheduled 5000 ms later.
		showControls();
		scheduleHide();
		super.onResume();
	}

	final void cancelHideTask() {
		if (hideTask != null) {
			hideTask.cancel();
		}
	}

	final void scheduleHide() {
		// The previous task is cancelled first, so the last call decides when the hide fires.
		cancelHideTask();
		hideTask = new VideoTickTimerTask(this);
		hideTimer.schedule(hideTask, hideDelayMs);
	}

	final void showControls() {
		if (!controlsVisible) {
			View controls = findViewById(R.id.video_controls);
			View navigation = findViewById(R.id.video_navigation);

			fadeInView(controls);
			fadeInView(navigation);
			controlsVisible = true;
		}
	}

	private final void fadeInView(View view) {
		// The view is raised above its siblings so the fading controls draw on top.
		view.getParent().bringChildToFront(view);
		final Animation animation = AnimationUtils.loadAnimation(VideoViewActivityNew.this, android.R.anim.fade_in);
		animation.reset();
        animation.setAnimationListener(new VisibilityAnimationListener(this, view));
		// Fill-after keeps the end state of the fade once the animation finishes, instead of
		// snapping back.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	final void fadeOutView(View view) {
		final Animation animation = AnimationUtils.loadAnimation(VideoViewActivityNew.this, android.R.anim.fade_out);
		animation.reset();
		// Mirrors fadeInView, but does not raise the view, and attaches a HideAnimationListener
		// instead.
		animation.setAnimationListener(new HideAnimationListener(this, view));
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}


}
