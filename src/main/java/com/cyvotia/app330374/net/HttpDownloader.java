package com.cyvotia.app330374.net;

import android.content.Context;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.MessageSink;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloader implementation that uses HttpClient.
 * 
 * 
 */
public final class HttpDownloader extends BaseDownloader {
	/**
	 * This is static and shared by every instance: the latest init replaces it, and release on any
	 * instance shuts it down for all.
	 */
	private static ThreadSafeClientConnManager connManager;

	private HttpParams params;

	public HttpDownloader(Context context) {
		super(context);
	}

	/**
	 * Creates the http parameters and the connection manager.
	 */
	public final void init(Context context) {
		// Create an HttpParams object for configuration of HttpClient
		this.params = new BasicHttpParams();
		this.params
				.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);

		// Both timeouts are in milliseconds and default to 10000 (10 s) when the config has no
		// value.
		int connectTimeout = SystemManager.getInstance().getConfiguration().getConfig()
				.getInt("net.connection.timeout", 10000);

		int dataTimeout = SystemManager.getInstance().getConfiguration().getConfig()
				.getInt("net.data.timeout", 10000);

		// Create and initialize scheme registry
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// A feed scheme URL is sent over a plain socket on port 80, the same as http.
		schemeRegistry.register(new Scheme("feed", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		connManager = new ThreadSafeClientConnManager(this.params,
				schemeRegistry);

		// The timeouts are set on the params object that every client built in fetch() receives,
		// so they apply even though they are set after the manager is created.
		HttpConnectionParams.setConnectionTimeout(this.params, connectTimeout);
		HttpConnectionParams.setSoTimeout(this.params, dataTimeout);
	}

	/**
	 * Shuts down the connection manager.
	 */
	public final void release(Context cx) {
		// This guard covers release before init.
		if (connManager != null) {
			connManager.shutdown();
		}
	}

	/**
	 * Executes a http get request. Caller must try to close the input stream
	 * under any circumstances.
	 * 
	 * @param url
	 *            url to download
	 * @return DownloadResult
	 */
	public final DownloadResult fetch(String url, MessageSink sink) {
		DownloadResult result = new DownloadResult();
		
		try {
			// A new client is created per call, but all of them share the pooled connection
			// manager.
			DefaultHttpClient httpClient = new DefaultHttpClient(connManager,
					this.params);

			HttpGet httpget = null;

			// The system proxy is read on every fetch, so a change to it is picked up.
			if (!StringUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
				HttpHost proxy = new HttpHost(android.net.Proxy
						.getDefaultHost(), android.net.Proxy.getDefaultPort());

				ServiceModule.getLogger().info(
						"Using http proxy [" + proxy.getHostName() + ":"
								+ proxy.getPort() + "]");

				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			httpget = new HttpGet(url);

			if (sink != null) {
				sink.write(context.getString(R.string.net_connecting));
			}

			ServiceModule.getLogger().debug(
					getClass().getSimpleName() + " Executing http get [" + url
							+ "]");

			// Accept RSS stuff
			httpget.addHeader("Accept",
					"application/rss+xml,application/rdf+xml,application/atom+xml");

			HttpResponse response = httpClient.execute(httpget);
			
			int code = response.getStatusLine().getStatusCode();

			ServiceModule.getLogger().debug(
					"Got http response [" + code + "]");

			// Only 200 is success; every other code, including other 2xx, becomes a failure
			// status.
			if (code == org.apache.http.HttpStatus.SC_OK) {
				long length = response
						.getEntity().getContentLength();
				
				// An unknown length (-1) passes this check, leaving the limit to download(). With
				// maxSize 0, any known positive length is refused here.
				if (length > getMaxSize()) {
					result.status = 0x10001010; // too large
				} else {
					result.status = 0x01000001; // ok
					result.length = length;
					// The entity stream stays open for the caller to close.
					result.stream = response.getEntity().getContent();
				}
			} else if (code == org.apache.http.HttpStatus.SC_NOT_FOUND) {
				result.status = 0x10000001; // not found
			} else {
				// Any other response is a generic error
				result.status = 0x10000100;
			}
			// A body nobody reads is dropped, so its connection goes back to the pool.
			if (result.stream == null) {
				httpget.abort();
			}
		} catch (OutOfMemoryError e) {
			// This is an Error, so it is caught separately from the IOException family.
			// FallbackDownloader does not retry on this status.
			result.status = 0x10000010; // out of memory
			ErrorReporter.logWarning("Out of memory loading image from "
					+ url, e);
		} catch (MalformedURLException e) {
			ErrorReporter.logWarning("Invalid URL " + url, e);
			result.status = 0x10001001; // invalid url
		} catch (ConnectTimeoutException e) {
			ErrorReporter.logWarning("Connection timeout " + url, e);
			result.status = 0x10001000; // timeout
		} catch (FileNotFoundException e) {
			ErrorReporter.logWarning("Resource not found " + url, e);
			result.status = 0x10000001; // not found
		} catch (IOException e) {
			ErrorReporter.logWarning("Connection failure " + url, e);
			result.status = 0x10000011; // connection failure
		}
		
		return result;
	}
}
