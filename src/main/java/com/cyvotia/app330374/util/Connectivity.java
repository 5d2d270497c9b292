/*
 * Static helpers: two read device state (the active network and the airplane-mode setting), one
 * classifies HTTP status codes, and one builds an Apache HttpClient. That client uses http on port
 * 80 and https on 443 through TrustAllSocketFactory, and it shares connections through a
 * thread-safe manager.
 */
package com.cyvotia.app330374.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app330374.error.ErrorReporter;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Network state checks and the HTTP client used for secure posts.
 */
public final class Connectivity {

    public static final boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static final boolean isAirplaneModeOn(Context context) {
        // Reads the system setting and treats an absent value as 0, meaning off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True for the 2xx HTTP status codes.
     */
    public static final boolean isSuccessfulStatus(int statusCode) {
        // Example: 204 gives true, while 301 and 404 give false.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * An HttpClient whose https scheme goes through TrustAllSocketFactory. If that factory cannot
     * be built, the error is reported and a default client is returned.
     */
    public static final HttpClient createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and null password gives an empty key store for the socket
            // factory.
            trustStore.load(null, null);
            TrustAllSocketFactory sf = new TrustAllSocketFactory(trustStore);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager lets one client serve requests from several threads at once.
            return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        } catch (Exception e) {
            // Any failure while building the key store, factory or client falls back to a default
            // client without the custom https scheme.
            ErrorReporter.logException(e);
            return new DefaultHttpClient();
        }
    }
}
