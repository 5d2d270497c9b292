package com.cyvotia.app330374;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.activity.SplashActivity;
import com.cyvotia.app330374.config.AppInfo;
import com.cyvotia.app330374.module.ConfigModule;
import com.cyvotia.app330374.util.JsonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.cyvotia.app330374.config.Settings;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Starts the stub server the bundled config points at (127.0.0.1:8089), drives the app as a
 * launcher would and waits for its background work.
 */
public final class TestSupport {
	/** The stub server's own data folder, kept so every test starts with it. */
	private static final File DATA = StubServer.getDataDir();
	private static HttpServer server;
	private static HttpServer httpsServer;

	private TestSupport() {
	}

	public static void startServer() throws Exception {
		StubServer.reset();
		server = StubServer.start(StubServer.DEFAULT_PORT, DATA);
	}

	/** Restarts the server on the same port, serving the given data folder. */
	public static void restartServer(File data) throws Exception {
		server.stop(0);
		server = StubServer.start(StubServer.DEFAULT_PORT, data);
	}

	/**
	 * Stops the server and the app's modules and drops the settings a test set, so the next test
	 * starts from a clean app.
	 */
	public static void stopAll() {
		stopServer();
		if (httpsServer != null) {
			httpsServer.stop(0);
			httpsServer = null;
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.clearProperty("javax.net.ssl.trustStoreType");
		}
		// DatabaseModule is left out of SystemManager.stop (as in MainActivity.onDestroy), so its
		// helper is closed here and the next test opens its own database.
		try {
			SystemManager.getInstance().getDatabase().stop(RuntimeEnvironment.getApplication());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
		Settings.getInstance().clear();
	}

	/** Stops the stub server only; the app keeps running. */
	public static void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, Callable<Boolean> condition, long timeoutMs) throws Exception {
		final long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity activity, long timeoutMs) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("an activity started by " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		}, timeoutMs);
		return next[0];
	}

	/** Waits for an alert dialog other than a progress dialog to show and returns its message. */
	public static String waitForOutcomeDialog() throws Exception {
		waitFor("an outcome dialog", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		}, 15000);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Launches SplashActivity and follows it to MainActivity. */
	public static ActivityController<MainActivity> startApp() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = nextStarted(splash, 15000);
		if (!MainActivity.class.getName().equals(main.getComponent().getClassName())) {
			throw new AssertionError("splash opened " + main.getComponent());
		}
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	/** The bundled config.json as the app reads it, for a test to change and hand to useConfig. */
	public static JSONObject bundledConfig() throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config.json");
		try {
			return JsonUtils.parseJson(in);
		} finally {
			in.close();
		}
	}

	/** Starts the config module and swaps its loaded config for one read from the given JSON. */
	public static void useConfig(JSONObject json) throws Exception {
		ConfigModule module = SystemManager.getInstance().getConfiguration();
		module.start(RuntimeEnvironment.getApplication());
		Field config = ConfigModule.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(module, new AppInfo(json, module.getConfig().getDeviceId()));
	}

	/**
	 * Starts an https server on localhost with a self-signed certificate (test resource
	 * localhost.p12.base64: Base64 text, which resource filtering leaves whole) that passes each
	 * request on to the stub server; returns its base URL. When trusted, the platform's default
	 * trust store (read through javax.net.ssl.trustStore until stopAll) holds that certificate.
	 */
	public static String startHttpsProxy(boolean trusted) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(
				readAll(TestSupport.class.getResourceAsStream("/localhost.p12.base64")))), "changeit".toCharArray());
		if (trusted) {
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("localhost", keys.getCertificate(keys.aliases().nextElement()));
			File file = File.createTempFile("truststore", ".p12");
			file.deleteOnExit();
			OutputStream out = new FileOutputStream(file);
			trust.store(out, "changeit".toCharArray());
			out.close();
			System.setProperty("javax.net.ssl.trustStore", file.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.DEFAULT_PORT
						+ exchange.getRequestURI()).openConnection();
				conn.setRequestMethod(exchange.getRequestMethod());
				conn.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
				conn.setDoOutput(true);
				conn.getOutputStream().write(readAll(exchange.getRequestBody()));
				byte[] body = readAll(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream());
				exchange.sendResponseHeaders(conn.getResponseCode(), body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		https.start();
		httpsServer = https;
		return "https://localhost:" + https.getAddress().getPort();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
