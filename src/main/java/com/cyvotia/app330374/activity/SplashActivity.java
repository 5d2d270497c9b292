package com.cyvotia.app330374.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.util.StringUtils;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.history.HistoryEntry;
import com.cyvotia.app330374.login.LoginActivity;

/**
 * <p/>
 * Main splash activity for the app.
 */

public class SplashActivity extends BaseActivity {
	/**
	 * Set only when the splash layout is shown. handleMessage measures the minimum display time
	 * from it.
	 */
	long startTime;
	boolean minTimeElapsed = false;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		minTimeElapsed = false;
		try {
			// The configuration is set up here, before its menu and settings are read below.
			SystemManager.getInstance().getLogger().start(this);
			SystemManager.getInstance().getConfiguration().start(this);
			SystemManager.getInstance().getNavigation().start(this);
			SystemManager.getInstance().getApiCompat().start(this);
			SystemManager.getInstance().getImageLoader().start(this);
			SystemManager.getInstance().getDatabase().start(this);
			SystemManager.getInstance().getFeeds().start(this);

			ServiceModule.getLogger().info("Splash Activity Starting");
			//Set no animation for fade..
			getWindow().setWindowAnimations(0);

			final String menuXml = SystemManager.getInstance().getConfiguration().getMenu().getMenuXml();

			// Without menu XML there is nothing to preload, so the splash is skipped entirely.
			if (!StringUtils.isNullString(menuXml)) {
				setContentView(R.layout.splash_screen);
				startTime = System.currentTimeMillis();
				//Load the start feed in the background and give up on the splash screen
				//after the configured maximum wait (5 seconds by default).
				final int splashTimeout = SystemManager.getInstance().getConfiguration().getSettings().getInt("splash.max.ms", 5000);
				final HistoryEntry firstEntry = SystemManager.getInstance().getNavigation().getCurrentEntry();
				final String url;
				if (firstEntry != null) {
					url = firstEntry.url;
				} else {
					url = SystemManager.getInstance().getConfiguration().getMenu().getDefaultFeed().getUrl();
				}
				// The same callback instance goes to both the feed loader and the timeout thread.
				final SplashCallback splashCallback = new SplashCallback(this);

				SystemManager.getInstance().getFeeds().getStore().fetchFeed(url, splashCallback);
				SplashWaitThread thread = new SplashWaitThread(this, splashTimeout, splashCallback);
                // A daemon thread, so the waiting thread never keeps the process alive on its own.
                thread.setDaemon(true);
				thread.start();
			} else {
				goToMain();
			}
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
			// Any startup failure still moves on from the splash.
			goToMain();
		}
	}

	/**
	 * Helper method to figure out which activity to go main after Display.
	 */
    final void goToMain() {
        ServiceModule.getLogger().info("Splash screen going to main...");

        //If a login is required, send them to the login screen.
        if (SystemManager.getInstance().getConfiguration().getMenu().isLoginRequired()) {
            final String loginUrl = SystemManager.getInstance().getConfiguration().getMenu().getLoginUrl();
            final Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            // The login URL reaches LoginActivity under the UiExtra.URL key.
            intent.putExtra("com.cyvotia.app330374.UiExtra.URL", loginUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            // Called right after finish so the exit animation is suppressed as well.
            overridePendingTransition(0, 0);
        } else {
            final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /* (non-Javadoc)
	 * @see com.cyvotia.app330374.activity.BaseActivity#handleMessage(android.os.Message)
	 */
    @Override
    protected final void handleMessage(Message msg) {
        // Message 10001 ends the splash after topping up to splash.min.ms, 3000 by default. If
        // loading took 1200 ms, it sleeps a further 1800 ms.
        if (msg.what == 10001) {
            try {
                minTimeElapsed = true;
                final int minMs = SystemManager.getInstance().getConfiguration().getSettings().getInt("splash.min.ms", 3000);
                final long duration = System.currentTimeMillis() - startTime;
                if (duration < minMs) {
                    //Sleep to show the splash at least ...
                    try {
                        Thread.sleep(minMs - duration);
                    } catch (InterruptedException e) {
                        //Don't worry about this...
                    }
                }
            } catch (Exception ex) {
                ErrorReporter.logException(ex);
            } finally {
                // In finally so that navigation happens even if the settings lookup or the wait
                // fails.
                goToMain();
            }
        }
    }
}
