package com.cyvotia.app330374.activity;

import android.view.View;

import com.cyvotia.app330374.web.UrlHandler;

/**
 * The page's playaudio:// link and the play button both start the entry's audio.
 */
final class AudioPlayCallback implements UrlHandler, View.OnClickListener {
	private WebViewActivity activity;

	AudioPlayCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handle(String url) {
		this.activity.playAudio();
	}

	@Override
	public final void onClick(View v) {
		this.activity.playAudio();
	}
}
