/*
 * Sends a message as a multipart HTTP POST off the main thread and reports the outcome to a
 * Callback on the main thread. doInBackground runs sendMessage, which builds the form from the app
 * configuration, the message and the optional photo. sendMessage records each failure as a numeric
 * code in a field, and onPostExecute reads that field to call onSuccess or onFailure.
 * setHttpClient may swap the client before execute.
 */
package com.cyvotia.app330374.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app330374.Callback;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.config.AppInfo;
import com.cyvotia.app330374.util.Connectivity;
import com.cyvotia.app330374.module.ServiceModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MessageSubmitTask extends AsyncTask {

	/**
	 * The URL where the message is to be posted
	 */
	private final String url;
	
	/**
	 * The message body
	 */
	private final String messageText;
	
	/**
	 * An optional image to be attached to the message. Being null means no attachment.
	 */
	private final File photoFile;
	
	/**
	 * Callback for handling the outcome of this task (either success or failure)
	 */
	private final Callback callback;
	
	/**
	 * Default client, which SubmitClickListener replaces when extra data is enabled.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * Written by sendMessage on the background thread and read in onPostExecute, which AsyncTask
	 * runs after doInBackground returns. The codes are 1 for a non-success status, 2 for SSL, 3
	 * for a protocol or other I/O error and 4 for a missing attachment; the field stays 0 on
	 * success.
	 */
	private int errorCode;

	@Override
	protected final Object doInBackground(Object[] params) {
		return sendMessage();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Every path through sendMessage either sets the flag or throws, so the result holds a
		// value here.
		Boolean messageDeliveredSuccessfully = (Boolean)result;
		// A null callback is accepted, and the outcome is then dropped.
		if (callback != null) {
			if (messageDeliveredSuccessfully) {
				callback.onSuccess();
			} else {
				callback.onFailure(errorCode);
			}
		}
	}

	public MessageSubmitTask(String url, String messageText, File photoFile, Callback callback) {
		// Blank input, such as a URL or message of only spaces, is rejected at construction;
		// photoFile and callback may be null.
		if (url == null || url.trim().length() == 0 || 
				messageText == null || messageText.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		this.url = url;
		this.messageText = messageText;
		this.photoFile = photoFile;
		this.callback = callback;
	}
	
	private Boolean sendMessage() {
		Boolean messageDeliveredSuccessfully;
		try {
			AppInfo appInfo = SystemManager.getInstance().getConfiguration().getConfig();
			String deviceId = appInfo.getDeviceId();
			String appName = appInfo.getAppName();
			String appId = Integer.toString(appInfo.getAppId());
			
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();
			// Each text part is encoded as UTF-8, and the photo part is added only when a file was
			// given.
			entity.addPart("device_id", new StringBody(deviceId, Consts.UTF_8));
			entity.addPart("application_id", new StringBody(appId, Consts.UTF_8));
			entity.addPart("application_name", new StringBody(appName, Consts.UTF_8));
			entity.addPart("message", new StringBody(messageText, Consts.UTF_8));
			if (photoFile != null) {
				entity.addPart("photo", new FileBody(photoFile));
			}
			post.setEntity(entity);
				
			ServiceModule.getLogger().info(String.format(
					"started submitting a message through HTTP POST (URL=%s)", url
					));
			// The photo file is read while the request body is written, so a missing attachment
			// shows up here as a FileNotFoundException.
			HttpResponse response = httpClient.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// Connectivity.isSuccessfulStatus decides which status codes count as delivered; any
			// other code becomes failure 1.
			if (Connectivity.isSuccessfulStatus(statusCode)) {
				ServiceModule.getLogger().info(String.format(
						"a message was successfully delivered (StatusCode=%s)", statusCode
						));
				messageDeliveredSuccessfully = true;
			} else {
				errorCode = 1;
				ServiceModule.getLogger().info(String.format(
						"message delivery failed because of a non-success HTTP status code received from the server " +
						"(StatusCode=%s)", statusCode
						));
				messageDeliveredSuccessfully = false;
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available, so this is rethrown unchecked instead of being reported
			// as a delivery failure.
			throw new RuntimeException(e);
		} catch (ClientProtocolException e) {
			// ClientProtocolException is an IOException subclass caught first, and it is reported
			// as network failure 3.
			errorCode = 3;
			ServiceModule.getLogger().info(String.format(
					"a ClientProtocolException occurred while sending a message: %s", e.getMessage()
					));
			messageDeliveredSuccessfully = false;
		} catch (IOException e) {
			// The IOException subtypes are split so the activity can pick a specific message: 2
			// for SSL, 4 for a missing file and 3 for anything else.
			if (e instanceof SSLException) {
				errorCode = 2;
				ServiceModule.getLogger().info(String.format(
						"an SSLException occurred while sending a message: %s", e.getMessage()
						));
				messageDeliveredSuccessfully = false;
			} else if (e instanceof FileNotFoundException) {
				errorCode = 4;
				ServiceModule.getLogger().info(String.format(
						"a FileNotFoundException occurred while reading an attachment picture from the device " +
						"during message submission: %s", e.getMessage()
						));
				messageDeliveredSuccessfully = false;
			} else {
				errorCode = 3;
				ServiceModule.getLogger().info(String.format(
						"an IOException occurred while sending a message: %s", e.getMessage()
						));
				messageDeliveredSuccessfully = false;
			}
		}
		
		return messageDeliveredSuccessfully;
	}
	
	/**
	 * Takes effect only when called before execute, because doInBackground uses whichever client
	 * is set at that point.
	 */
	public final void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	
}
