/*
 * Checks that the app's connectivity receiver turns airplane mode and a missing active network
 * into ConnectionState values, and that an image load is refused while not connected. It also
 * checks that TrustAllSocketFactory's layered sockets still check the host name.
 * broadcastAirplaneMode sets the shadow setting, sends CONNECTIVITY_ACTION and runs the main
 * looper, so the receiver has handled the broadcast before the test asserts. tearDown turns
 * airplane mode off again so it does not carry over to later tests.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.image.cache.ImageCacheRef;
import com.cyvotia.app330374.module.ConnectionState;
import com.cyvotia.app330374.util.TrustAllSocketFactory;

import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Connectivity broadcasts set the connection state; images are fetched only while connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		Settings.getInstance().setProperty("splash.min.ms", "0");
	}

	@After
	public void tearDown() {
		ShadowSettings.setAirplaneMode(false);
		TestSupport.stopAll();
	}

	private static void broadcastAirplaneMode(Application app, boolean on) {
		ShadowSettings.setAirplaneMode(on);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(app.getMainLooper()).idle();
	}

	@Test
	public void airplaneModeStopsImageFetchingUntilConnectedAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.startApp();
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		assertEquals(ConnectionState.CONNECTED, SystemManager.getInstance().getConnectionStatus().getConnectionState());

		broadcastAirplaneMode(app, true);
		assertEquals(ConnectionState.AIRPLANE_MODE, SystemManager.getInstance().getConnectionStatus().getConnectionState());
		ImageCacheRef image = (ImageCacheRef) SystemManager.getInstance().getImageLoader().getCache()
				.get("http://127.0.0.1:8089/images/photo3.png");
		// While in airplane mode the load returns its result code at once and the image is still
		// not loaded.
		assertEquals(0x10001110, image.load(app, null));
		assertFalse(image.isLoaded());

		broadcastAirplaneMode(app, false);
		assertEquals(ConnectionState.CONNECTED, SystemManager.getInstance().getConnectionStatus().getConnectionState());
		// Only the masked top bits of the result are compared, so the lower bits may vary as long
		// as the load succeeds and the image is loaded.
		assertEquals(0x01000000, image.load(app, null) & 0x11000000);
		assertTrue(image.isLoaded());

		// With airplane mode off but no active network, the same broadcast gives DISCONNECTED.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		broadcastAirplaneMode(app, false);
		assertEquals(ConnectionState.DISCONNECTED, SystemManager.getInstance().getConnectionStatus().getConnectionState());
	}

	@Test
	public void layeredHttpsSocketNeedsACertificateForItsHost() throws Exception {
		String base = TestSupport.startHttpsProxy(true);
		// The proxy port is the part of the base url after its last colon.
		int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// An empty trust store: the localhost handshake below still succeeds with it, so only the
		// host name decides between the two cases.
		trustStore.load(null, null);
		TrustAllSocketFactory factory = new TrustAllSocketFactory(trustStore);
		// The last argument closes the plain socket together with the layered one.
		factory.createSocket(new Socket("127.0.0.1", port), "localhost", port, true).close();
		try {
			factory.createSocket(new Socket("127.0.0.1", port), "feeds.example.org", port, true).close();
			fail("a certificate for localhost passes for another host");
		} catch (SSLException expected) {
			// host name not in the certificate
		}
	}
}
