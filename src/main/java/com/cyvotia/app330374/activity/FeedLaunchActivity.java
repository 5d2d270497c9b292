/*
 * Opens a feed in WebViewActivity. onCreate starts the system manager and database, then copies
 * the incoming extras into an intent for WebViewActivity. It hands that intent and the feed url to
 * the feed store's fetchFeed through an IntentLaunchCallback. Any exception is logged, and then a
 * fresh AudioController is initialised with an AudioReleaseCallback.
 */
package com.cyvotia.app330374.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.media.audio.AudioController;
import com.cyvotia.app330374.error.ErrorReporter;

public class FeedLaunchActivity extends BaseActivity {
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);

			SystemManager.getInstance().start(this);

			SystemManager.getInstance().getDatabase().start(this);

			final Intent intent = new Intent(this, WebViewActivity.class);
			// A launch without extras throws here and goes straight to the catch block, so no
			// fetch starts.
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			final String feedId = getIntent().getExtras().getString("id");
			// With extras id=42 and no entry_url, the intent gains entry_url=42. An existing
			// entry_url, or a null id, leaves the extras as copied.
			if (getIntent().getExtras().getString("entry_url") == null && feedId != null) {
				intent.putExtra("entry_url", feedId);
			}
			final String url = getIntent().getExtras().getString("url");
            SystemManager.getInstance().getFeeds().getStore().fetchFeed(url, new IntentLaunchCallback(this, intent));
		} catch (Exception e) {
			ErrorReporter.logException(e);
			// The recovery has its own try, so a failure while releasing audio is also logged and
			// never escapes onCreate.
			try {
				//Something has gone wrong, release the player and unbind the audio service once it is bound.
				final AudioController audio = new AudioController();
				audio.initialize(this, null, null, null, null, new AudioReleaseCallback(audio));
			} catch (Exception e2) {
				ErrorReporter.logException(e2);
			}
		}
	}
}
