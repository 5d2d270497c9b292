/*
 * Sends one GET request per upload to the server's session endpoint, whose URL buildUrl must
 * compose first. buildUrl either builds url from the server address, a configurable path, the
 * udid, app id, build and an uppercase MD5 signature, or turns uploading off when the session
 * setting is false or no server URL is set. upload returns true on HTTP 200 or when uploading is
 * off, and false on any other status.
 */
package com.cyvotia.app330374.session.upload;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.config.AppInfo;
import com.cyvotia.app330374.session.Uploadable;
import com.cyvotia.app330374.util.Md5Hasher;
import com.cyvotia.app330374.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class SessionUploader implements Uploadable {
  /** Upload URL. */
  private String url;

  /** Enable upload? */
  private boolean enabled = true;

  /** Calculates the URL for the upload. */
  public final void buildUrl() {
    AppInfo appInfo = SystemManager.getInstance().getConfiguration().getConfig();
    if (SystemManager.getInstance().getConfiguration().getSettings().getBoolean("session.enabled") &&
            !StringUtils.isNullString(appInfo.getServerUrl())) {
      String udid = appInfo.getUdid();
      int appId = appInfo.getAppId();
      String build = appInfo.getBuild();
      // With udid abc and app id 7, the hashed input is SESSION_SALTabc7.
      String input = "SESSION_SALT" + udid + appId;
      String signature = Md5Hasher.md5(input).toUpperCase();

      url = appInfo.getServerUrl() + SystemManager.getInstance().getConfiguration().getSettings().getString("session.url.root", "/analytics/log_application_download") +
              "?udid=" + udid +
              "&app=" + appId +
              "&build=" + build +
              "&k=" + signature;
    } else {
      enabled = false;
    }
  }

  /** {@inheritDoc} */
  @Override
  public final boolean upload() throws IOException {
    boolean result = false;
    if (enabled) {
      HttpClient client = null;
      try {
        client = new DefaultHttpClient();
        ServiceModule.getLogger().info("Calling session api [" + url + "]");
        final HttpGet method = new HttpGet(url);
        HttpResponse response = client.execute(method);
        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode == HttpStatus.SC_OK) {
          result = true;
        } else {
          ServiceModule.getLogger().warn("Session api responded with [" + responseCode +
                  "].  Session will be queued");
        }
      } finally {
        // Runs even when execute throws, releasing the client's connections, while the IOException
        // still reaches the caller.
        client.getConnectionManager().shutdown();
      }
    } else {
      // Uploads are disabled, so the session counts as done.
      result = true;
    }
    return result;
  }
}
