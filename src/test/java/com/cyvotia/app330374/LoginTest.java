/*
 * Walks the login-required start path end to end. A config with login on is injected before the
 * splash runs, the splash must hand the login URL to LoginActivity, and the login screen posts
 * what its fields hold. The tests cover the submit button's enabling rule and a success that
 * finishes the login screen and opens MainActivity. They also check the error dialog for wrong
 * credentials, an unreachable server, a non-success status and an untrusted certificate.
 * StubServer records login attempts by user name, which shows whether a request got through.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.SplashActivity;
import com.cyvotia.app330374.login.LoginActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The login-required start: SplashActivity opens LoginActivity with the menu's login URL, which
 * posts the credentials to the stub server (users.txt) and opens MainActivity or shows why not.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * A plain http login URL; the secure tests build theirs from the https proxy's base URL
	 * instead.
	 */
	private static final String LOGIN_URL = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/login";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	/** Runs the app's start with a config that requires login at the URL; returns the login screen. */
	private static LoginActivity startLogin(String loginUrl, boolean secure) throws Exception {
		// The config must be swapped before the splash is built, so that the splash reads
		// loginRequired from it.
		JSONObject config = TestSupport.bundledConfig();
		config.put("loginRequired", true).put("loginUrl", loginUrl).put("secureLogin", secure);
		TestSupport.useConfig(config);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The intent the splash started is used to build the login screen, so that screen gets
		// exactly the extras the splash set.
		Intent next = TestSupport.nextStarted(splash, 15000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(loginUrl, next.getStringExtra("com.cyvotia.app330374.UiExtra.URL"));
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	private static Button fill(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText(username);
		((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
		// Returns the button after both fields are set, so callers check its enabled state for
		// exactly these values.
		return (Button) login.findViewById(R.id.login_activity_submission_button);
	}

	private static void assertOpensMain(LoginActivity login) throws Exception {
		Intent next = TestSupport.nextStarted(login, 15000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Success must also finish the login screen, not only open MainActivity.
		assertTrue(login.isFinishing());
	}

	@Test
	public void requiredLoginPostsCredentialsAndOpensMain() throws Exception {
		LoginActivity login = startLogin(LOGIN_URL, false);
		Button submit = fill(login, "demo", "secret");
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertOpensMain(login);
		assertEquals(Arrays.asList("demo"), StubServer.getLoginAttempts());
	}

	@Test
	public void submitNeedsBothFieldsNonBlank() throws Exception {
		LoginActivity login = startLogin(LOGIN_URL, false);
		assertFalse(fill(login, "", "").isEnabled());
		// Whitespace-only values count as blank: spaces in the password, or a space and a tab in
		// the name, keep the button off.
		assertFalse(fill(login, "demo", "   ").isEnabled());
		assertFalse(fill(login, " \t", "secret").isEnabled());
		assertTrue(fill(login, "demo", "secret").isEnabled());
		// Clearing a field after the button was enabled turns it off again, so the rule holds on
		// each change, not just once.
		assertFalse(fill(login, "demo", "").isEnabled());
	}

	@Test
	public void wrongPasswordThenUnreachableServerEachShowTheirDialog() throws Exception {
		LoginActivity login = startLogin(LOGIN_URL, false);
		fill(login, "demo", "wrong").performClick();
		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification),
				TestSupport.waitForOutcomeDialog());
		assertEquals("demo", ((EditText) login.findViewById(R.id.login_activity_username_field)).getText().toString());
		// A rejected attempt keeps the user name, clears the password and leaves the screen open.
		assertEquals("", ((EditText) login.findViewById(R.id.login_activity_password_field)).getText().toString());
		assertFalse(login.isFinishing());

		// Dismissing this dialog first keeps waitForOutcomeDialog from returning the old, still
		// showing one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Only the server stops while the app keeps running, so the next attempt cannot connect.
		TestSupport.stopServer();
		fill(login, "demo", "secret").performClick();
		assertEquals(login.getString(R.string.login_activity_network_error_notification),
				TestSupport.waitForOutcomeDialog());
	}

	@Test
	public void nonSuccessAnswerShowsServerError() throws Exception {
		// The stub server answers a POST to a feed file with 405.
		LoginActivity login = startLogin("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/feeds/news.rss", false);
		fill(login, "demo", "secret").performClick();
		assertEquals(login.getString(R.string.login_activity_server_error_notification),
				TestSupport.waitForOutcomeDialog());
	}

	@Test
	public void secureLoginOverHttpsOpensMain() throws Exception {
		// The trusted proxy's certificate is in the default trust store and secureLogin is on, so
		// the post goes over https through the proxy to the stub server.
		LoginActivity login = startLogin(TestSupport.startHttpsProxy(true) + "/login", true);
		fill(login, "demo", "secret").performClick();
		assertOpensMain(login);
		assertEquals(Arrays.asList("demo"), StubServer.getLoginAttempts());
	}

	@Test
	public void untrustedCertificateShowsSecureConnectionError() throws Exception {
		LoginActivity login = startLogin(TestSupport.startHttpsProxy(false) + "/login", true);
		fill(login, "demo", "secret").performClick();
		assertEquals(login.getString(R.string.login_activity_secure_connection_error_notification),
				TestSupport.waitForOutcomeDialog());
		// No attempt reached the stub server: the handshake failed before the proxy passed
		// anything on.
		assertTrue(StubServer.getLoginAttempts().isEmpty());
	}
}
