/*
 * Hosts the app's main screen: the configured menu, album grid, feed list and a sliding section
 * drawer with a refresh image. onCreate starts the system manager and database, renders the menu
 * and wires listeners that share one Rect holding the refresh image's bounds. If ads are enabled,
 * onCreate creates and loads an ad view. It then opens either the navigation's current entry or
 * the menu's default feed. Each lifecycle callback notifies the system manager, then the database,
 * then calls super. onDestroy stops both and removes and destroys the ad view. Status text arrives
 * as message 10099; other messages go to the shared message handlers.
 */
package com.cyvotia.app330374.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.util.Connectivity;
import com.cyvotia.app330374.util.ErrorDialog;
import com.cyvotia.app330374.util.StringUtils;
import com.cyvotia.app330374.module.ViewSwitcherModule;
import com.cyvotia.app330374.config.ActivityContext;
import com.cyvotia.app330374.config.MenuModule;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.FeedManager;
import com.cyvotia.app330374.feed.click.FeedItemClickListener;
import com.cyvotia.app330374.feed.listener.FeedLoadListener;
import com.cyvotia.app330374.section.SectionItemClickListener;
import com.cyvotia.app330374.section.SectionListBinder;
import com.cyvotia.app330374.album.click.AlbumItemClickListener;
import com.cyvotia.app330374.ui.CustomImageView;

public class MainActivity extends BaseActivity {
	/**
	 * Ad view from the ads module. It stays null when ads are disabled, and onDestroy sets it to
	 * null again after release.
	 */
	View webView;
	private TextView msgText;

	/**
	 * Stores the on-screen bounds of the refresh image, widened by 4 pixels, in the given rect.
	 */
	static void updateRefreshBounds(CustomImageView view, Rect rect) {
		// The rect is filled in screen coordinates, so touch positions in the same space can be
		// tested against it.
		view.getGlobalVisibleRect(rect);
		// A negative inset grows the rect on every side: bounds (100,200)-(148,248) become
		// (96,196)-(152,252), giving a 4-pixel margin around the image.
		rect.inset(-4, -4);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main);

			// The system manager is started before the database, and onDestroy stops them in the
			// reverse order.
			SystemManager.getInstance().start(this);

			SystemManager.getInstance().getDatabase().start(this);

			final MenuModule menu = SystemManager.getInstance().getConfiguration().getMenu();
			menu.getRenderer().render(this, menu.getItems());

			final LinearLayout adHolder = (LinearLayout) findViewById(R.id.ad_marker);
			CustomImageView img = (CustomImageView) findViewById(R.id.slider_refresh);
			SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			// One Rect instance is shared by the layout, touch, open and close listeners, so a
			// bounds update from one is seen by the others.
			final Rect refreshBounds = new Rect();

			img.setLayoutListener(new MainImageLayoutListener(this, img, refreshBounds));
			drawer.setOnTouchListener(new RefreshTouchListener(this, refreshBounds));
			drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, img, refreshBounds));
			drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, img, refreshBounds));

			msgText = (TextView) findViewById(R.id.slider_text);
			// When ads are disabled, webView stays null and is passed as null to
			// SectionItemClickListener below.
			if (SystemManager.getInstance().getAds().isAdsEnabled()) {
				webView = SystemManager.getInstance().getAds().createView(this);
				// The listener receives adHolder so the loaded ad can be placed in the ad_marker
				// layout.
				final LayoutAddListener adAddListener = new LayoutAddListener(this, adHolder);
				SystemManager.getInstance().getAds().loadAd(webView, adAddListener);
			}
			final GridView albumView = (GridView) findViewById(R.id.albumview);
			albumView.setOnItemClickListener(new AlbumItemClickListener(this));

			final ListView feedView = (ListView) findViewById(R.id.feedview);
			feedView.setOnItemClickListener(new FeedItemClickListener(this));

			SectionListBinder.bind(this, new SectionItemClickListener(this, webView));

			// The progress swirl replaces the refresh image before any navigation starts loading.
			showLoading();

			// An existing current entry is reopened; otherwise the default feed from the menu is
			// opened, with its type mapped to a view id by ViewSwitcherModule.
			if (SystemManager.getInstance().getNavigation().getCurrentEntry() != null) {
				SystemManager.getInstance().getNavigation().navigate(this, SystemManager.getInstance().getNavigation().getCurrentEntry());
			} else {
				final ActivityContext activityContext = SystemManager.getInstance().getConfiguration().getMenu().getDefaultFeed();
                int type = ViewSwitcherModule.getViewId(activityContext.getType());
                SystemManager.getInstance().getNavigation().navigate(this, activityContext.getUrl(), activityContext.getTitle(), type);
            }
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }

	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app330374.activity.BaseActivity#handleMessage(android.os.Message)
	 */
	@Override
	protected final void handleMessage(Message msg) {
		// Message 10099 carries status text in its "text" field. Null or empty text leaves the
		// label unchanged. Every other code goes to the message handlers.
		if (msg.what == 10099) {
			final String text = msg.getData().getString("text");
			if (!StringUtils.isEmpty(text)) {
				msgText.setText(text);
			}
		} else {
			SystemManager.getInstance().getMessageHandlers().handleMessage(this, msg);
		}
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onDestroy()
	  */
	@Override
	protected void onDestroy() {
		try {
			// The database is stopped before the system manager, the reverse of the start order in
			// onCreate.
			SystemManager.getInstance().getDatabase().stop(this);
			SystemManager.getInstance().stop(this);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}

		// The ad view is removed from its parent, when it was ever added, before a WebView ad is
		// destroyed.
		if (webView != null) {
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			// Only a WebView gets destroy(); other ad view types are just detached.
			if (webView instanceof WebView) {
				((WebView) webView).destroy();
			}
			webView = null;
		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onPause()
	  */
	@Override
	protected void onPause() {
		try {
			// Each lifecycle hook notifies the system manager first, then the database, then calls
			// the superclass. Failures are logged and do not block the super call.
			SystemManager.getInstance().onActivityPause(this);
			SystemManager.getInstance().getDatabase().onActivityPause(this);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		super.onPause();
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onResume()
	  */
	@Override
	protected void onResume() {
		try {
			SystemManager.getInstance().onActivityResume(this);
			SystemManager.getInstance().getDatabase().onActivityResume(this);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		super.onResume();
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onStart()
	  */
	@Override
	protected void onStart() {
		try {
			SystemManager.getInstance().onActivityStart(this);
			SystemManager.getInstance().getDatabase().onActivityStart(this);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		super.onStart();
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onStop()
	  */
	@Override
	protected void onStop() {
		try {
			SystemManager.getInstance().onActivityStop(this);
			SystemManager.getInstance().getDatabase().onActivityStop(this);
		} catch (Exception e) {
			ErrorReporter.logException(e);

		}
		super.onStop();
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onBackPressed()
	  */
	@Override
	public void onBackPressed() {
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
		// Back first closes an open drawer, and still goes on to ask the navigation to step back.
		if (drawer != null && drawer.isOpened()) {
			drawer.animateClose();
		}

		// goBack returning false means there is no history to return to, so the default back
		// handling runs and the activity finishes.
		if (!SystemManager.getInstance().getNavigation().goBack(this)) {
			super.onBackPressed();
		}
	}

	/**
	 * PhoneGapTabActivity (request 9100) returns the section picked in its drawer, offset by
	 * RESULT_FIRST_USER; that section is opened here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9100 && resultCode >= RESULT_FIRST_USER) {
			// RESULT_FIRST_USER is 1, so resultCode 3 opens section position 2. The null views and
			// zero id are passed because only the position is used here.
			new SectionItemClickListener(this, webView).onItemClick(null, null, resultCode - RESULT_FIRST_USER, 0);
		}
	}

	/* (non-Javadoc)
	* @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	/**
	 * Every transition request is replaced with zero animations, so callers' animation ids are
	 * ignored.
	 */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(0, 0);
	}

	/* (non-Javadoc)
	   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	   */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// Only refresh and sections are handled; other items return false so the framework may
		// process them.
		switch (item.getItemId()) {
			case R.id.mnu_refresh:
				refreshFeed();
				handled = true;
				break;
			case R.id.mnu_sections:
				final SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
				if (drawer != null) {
					drawer.animateOpen();
				}
				handled = true;
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	final void refreshFeed() {
		// Without a connection, no refresh starts and the loading swirl is not shown; an error
		// dialog appears instead.
		if (Connectivity.isConnected(this)) {
			showLoading();
			final String url;
			final String title;
			// The same choice as in onCreate: current entry first, otherwise the menu's default
			// feed.
			if (SystemManager.getInstance().getNavigation().getCurrentEntry() != null) {
				url = SystemManager.getInstance().getNavigation().getCurrentEntry().url;
				title = SystemManager.getInstance().getNavigation().getCurrentEntry().title;
			} else {
				final ActivityContext activityContext = SystemManager.getInstance().getConfiguration().getMenu().getDefaultFeed();
				url = activityContext.getUrl();
				title = activityContext.getTitle();
			}
			// Results are bound to the feedview list; 10001 and 10007 are the message codes passed
			// to the listener.
			final FeedLoadListener listener = new FeedLoadListener(this, url, title, R.id.feedview, 10001, 10007, false);
			FeedManager.getInstance().refreshFeed(this, url, listener);
			// The ad is reloaded with no listener, since the view is already placed in its holder.
			if (webView != null) {
				SystemManager.getInstance().getAds().loadAd(webView, null);
			}
		} else {
			ErrorDialog.showError(this, "No Internet Connection");
		}
	}

	/**
	 * Shows the progress swirl and removes the refresh image from layout. Called from onCreate and
	 * refreshFeed.
	 */
	private final void showLoading() {
		View refresh = findViewById(R.id.slider_refresh);
		View swirl = findViewById(R.id.slider_progress);
		swirl.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
	}
}
