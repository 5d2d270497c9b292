package com.cyvotia.app330374.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.media.audio.AudioController;
import com.cyvotia.app330374.util.ErrorDialog;
import com.cyvotia.app330374.util.StringUtils;
import com.cyvotia.app330374.web.UrlOverrideWebViewClient;

/**
 * Shows one feed entry (extras "url" = feed url, "entry_url" = entry url). Links on the page go
 * through UrlOverrideWebViewClient: playaudio:// plays the entry's audio with the controls below
 * the page, playvideo:// opens the video screen, showmap:// the map, anything else another app.
 * An ad goes below, as on the home screen.
 */
public class WebViewActivity extends BaseActivity {
	View adView;
	AudioController audioPlayer;
	SeekBar seekBar;
	/** True while the user drags the seek bar; playback progress is not shown meanwhile. */
	boolean seekingAudio = false;
	boolean audioPlaying = false;
	/** True once the service's player holds this entry's audio, so play needs no prepare. */
	boolean audioReady = false;
	String audioUrl;
	private AudioProgressListener audioListener;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.webview_activity);

			final String feedUrl = getIntent().getExtras().getString("url");
			final String entryUrl = getIntent().getExtras().getString("entry_url");
			final Entity entity = SystemManager.getInstance().getFeeds().getStore().getEntity(feedUrl, entryUrl);

			webView = (WebView) findViewById(R.id.webview_content);
			webView.setWebViewClient(new UrlOverrideWebViewClient(new AudioPlayCallback(this),
					new VideoLaunchCallback(this, this, entity), new MapLaunchCallback(this, entity),
					new UrlLinkCallback(this)));

			if (entity == null) {
				ErrorDialog.showError(this, getString(R.string.webview_entry_missing));
			} else {
				webView.loadDataWithBaseURL(entryUrl, buildPage(entity), "text/html", "utf-8", null);

				if (!StringUtils.isEmpty(entity.getPlayableAudioUrl())) {
					initAudio(feedUrl, entryUrl, entity);
				}
			}

			if (SystemManager.getInstance().getAds().isAdsEnabled()) {
				final LinearLayout adHolder = (LinearLayout) findViewById(R.id.ad_marker);
				adView = SystemManager.getInstance().getAds().createView(this);
				SystemManager.getInstance().getAds().loadAd(adView, new WebViewLayoutListener(this, adHolder));
			}
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * Shows the audio controls and binds the audio service; the AudioProgressListener then keeps
	 * the controls in step with the player.
	 */
	private void initAudio(String feedUrl, String entryUrl, Entity entity) {
		audioUrl = entity.getPlayableAudioUrl();
		findViewById(R.id.audio_controls).setVisibility(View.VISIBLE);
		seekBar = (SeekBar) findViewById(R.id.audio_seek);
		final ImageView playButton = (ImageView) findViewById(R.id.audio_play);
		final ImageView pauseButton = (ImageView) findViewById(R.id.audio_pause);
		final ProgressBar spinner = (ProgressBar) findViewById(R.id.audio_spinner);

		playButton.setOnClickListener(new AudioPlayCallback(this));
		pauseButton.setOnClickListener(new WebViewClickListener(this));
		findViewById(R.id.audio_rewind).setOnClickListener(new WebViewBackClickListener(this));
		findViewById(R.id.audio_stop).setOnClickListener(new WebViewNavClickListener(this));
		seekBar.setOnSeekBarChangeListener(new WebViewSeekBarListener(this));

		audioListener = new AudioProgressListener(this, spinner, playButton, pauseButton);
		audioPlayer = new AudioController();
		audioPlayer.initialize(this, feedUrl, entity.getTitle(), entryUrl, audioUrl, audioListener);
	}

	/**
	 * The entry's title, image and summary, with a link for each kind of media it carries.
	 */
	private String buildPage(Entity entity) {
		final StringBuilder page = new StringBuilder("<html><body>");
		if (entity.getTitle() != null) {
			page.append("<h3>").append(TextUtils.htmlEncode(entity.getTitle())).append("</h3>");
		}
		if (!StringUtils.isEmpty(entity.getImageUrl())) {
			page.append("<p><img style=\"max-width:100%\" src=\"").append(TextUtils.htmlEncode(entity.getImageUrl())).append("\"/></p>");
		}
		if (entity.getSummary() != null) {
			page.append("<div>").append(entity.getSummary()).append("</div>");
		}
		if (!StringUtils.isEmpty(entity.getPlayableAudioUrl())) {
			appendLink(page, "playaudio://entry", R.string.webview_play_audio);
		}
		if (!StringUtils.isEmpty(entity.getPlayableVideoUrl())) {
			appendLink(page, "playvideo://entry", R.string.webview_play_video);
		}
		if (!StringUtils.isEmpty(entity.getGeoPointLat()) && !StringUtils.isEmpty(entity.getGeoPointLong())) {
			appendLink(page, "showmap://entry", R.string.webview_show_map);
		}
		return page.append("</body></html>").toString();
	}

	private void appendLink(StringBuilder page, String href, int textId) {
		page.append("<p><a href=\"").append(href).append("\">")
				.append(TextUtils.htmlEncode(getString(textId))).append("</a></p>");
	}

	/**
	 * Plays the entry's audio: straight away when the player already holds it, otherwise after the
	 * service has prepared it (AudioReadyRunnable starts it then).
	 */
	final void playAudio() {
		if (audioPlayer != null && !audioPlaying) {
			if (audioReady) {
				audioPlayer.play();
			} else {
				audioListener.playButton.setVisibility(View.GONE);
				audioListener.spinner.setVisibility(View.VISIBLE);
				audioPlayer.prepare();
			}
		}
	}

	/**
	 * Shows the pause button while playing and the play button otherwise; the spinner goes.
	 */
	static void showAudioState(AudioProgressListener listener, boolean playing) {
		listener.activity.audioPlaying = playing;
		listener.spinner.setVisibility(View.GONE);
		listener.playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		listener.pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
	}

	final void pauseAudio() {
		audioPlayer.pause();
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app330374.activity.BaseActivity#handleMessage(android.os.Message)
	 */
	@Override
	protected final void handleMessage(Message msg) {
		// AudioProgressListener sends 10001 for playback and 10002 for buffer progress.
		if (msg.what == 10001) {
			seekBar.setProgress(msg.getData().getInt("progress"));
		} else if (msg.what == 10002) {
			seekBar.setSecondaryProgress(msg.getData().getInt("progress"));
		}
	}

	@Override
	protected void onDestroy() {
		// Audio still playing keeps playing in the service; otherwise the player is released.
		if (audioPlayer != null) {
			try {
				audioPlayer.stop();
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}
			audioPlayer = null;
		}
		if (adView != null) {
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}
			adView = null;
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
