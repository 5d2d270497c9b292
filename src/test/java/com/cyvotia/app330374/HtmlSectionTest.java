/*
 * Follows the html section out of MainActivity and back again. openHtmlSection clicks the Page
 * entry and returns the intent MainActivity started. Robolectric builds the tab activity from that
 * intent, then the activity group from the current tab's content intent, and the group's WebView
 * is checked for the bundled page. On the way back, a choice in the tab screen's drawer finishes
 * that screen, and its result is handed to MainActivity with receiveResult; MainActivity then
 * shows the chosen section.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app330374.phonegap.PhoneGapTabActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The html section: its drawer entry opens the tab screen holding the bundled page, and a section
 * chosen in that screen's drawer opens in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HtmlSectionTest.ShadowSdkSandboxActivityAuthority.class)
public class HtmlSectionTest {
	/**
	 * Drawer position of the Page section, after News, Album and Message.
	 */
	private static final int PAGE_SECTION = 3;

	/** LocalActivityManager asks this on SDK 35; no intent of the app is a sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// A zero minimum lets the splash move on to MainActivity without holding for a minimum
		// time.
		Settings.getInstance().setProperty("splash.min.ms", "0");
		main = TestSupport.startApp().get();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	/** Clicks a section in the activity's drawer list. */
	static void chooseSection(Activity activity, int position) {
		ListView sections = (ListView) activity.findViewById(R.id.section_list);
		// Builds the row view for the position and passes it along, so the click listener gets a
		// real view rather than null.
		sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
	}

	/** Opens the html section from MainActivity's drawer and returns the intent it started. */
	static Intent openHtmlSection(MainActivity main) throws Exception {
		chooseSection(main, PAGE_SECTION);
		// The html section starts another activity instead of showing inside MainActivity; its
		// intent is taken within 5 seconds.
		Intent html = TestSupport.nextStarted(main, 5000);
		assertEquals(PhoneGapTabActivity.class.getName(), html.getComponent().getClassName());
		return html;
	}

	@Test
	public void htmlSectionShowsBundledPageInTab() throws Exception {
		PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class, openHtmlSection(main)).setup().get();
		assertEquals("Page", ((TextView) tabs.findViewById(R.id.slider_text)).getText().toString());

		TabHost tabHost = tabs.getTabHost();
		// The TabHost's shadow gives the current tab spec, and that spec's shadow gives its
		// content intent.
		Intent content = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), content.getComponent().getClassName());

		PhoneGapActivityGroup group = Robolectric.buildActivity(PhoneGapActivityGroup.class, content).setup().get();
		WebView page = findWebView(group.getWindow().getDecorView());
		// The WebView was asked to load the bundled index page from the assets.
		assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(readAsset(group, "www/index.html").contains("<body>"));
	}

	@Test
	public void sectionChosenInHtmlDrawerOpensInMain() throws Exception {
		Intent html = openHtmlSection(main);
		PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup().get();
		// Position 1 is Album; choosing it finishes the tab screen rather than opening the section
		// there.
		chooseSection(tabs, 1);
		assertTrue(tabs.isFinishing());

		// Hands the tab screen's result code and intent to MainActivity as the answer to the html
		// intent it started.
		shadowOf(main).receiveResult(html, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
		final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		TestSupport.waitFor("the album section", new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getCurrentView().getId() == R.id.albumview;
			}
		}, 10000);
		assertEquals("Album", SystemManager.getInstance().getNavigation().getCurrentEntry().title);
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView found, or null.
	 */
	static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String readAsset(Context context, String name) throws Exception {
		java.io.InputStream in = context.getAssets().open(name);
		try {
			// The \A delimiter makes next() return the whole stream as one token.
			return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
