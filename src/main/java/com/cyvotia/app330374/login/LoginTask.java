/*
 * Posts a username and password as a form to a login URL on a background thread and reports the
 * outcome to a Callback on the main thread. performLogin counts a login as successful only when
 * the JSON reply's "authenticated" field is true. Every failure path stores a numeric errorCode
 * instead, which onPostExecute passes to onFailure. The HTTP client defaults to DefaultHttpClient
 * and can be replaced through setHttpClient, which must happen before execute.
 */
package com.cyvotia.app330374.login;

import android.os.AsyncTask;

import com.cyvotia.app330374.Callback;
import com.cyvotia.app330374.util.Connectivity;
import com.cyvotia.app330374.util.JsonUtils;
import com.cyvotia.app330374.module.ServiceModule;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class LoginTask extends AsyncTask<Void, Integer, Boolean> {

    private final String url;
    private final String username;
    private final String password;
    private final Callback listener;
    private HttpClient httpClient = new DefaultHttpClient();
    /**
     * Written in doInBackground and read in onPostExecute; it stays 0 on success and matters only
     * when the result is false.
     */
    private int errorCode;

    @Override
    protected final Boolean doInBackground(Void... params) {
        return performLogin();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // A null listener is allowed, and the result is then dropped.
        if (listener != null) {
            if (result) {
                listener.onSuccess();
            } else {
                listener.onFailure(errorCode);
            }
        }
    }

    public LoginTask(String url, String username, String password,
            Callback listener) {

        // Each argument except the listener must contain non-whitespace text; a password of "   ",
        // for example, throws InvalidParameterException before any network use.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        if (username == null || username.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        if (password == null || password.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        this.url = url;
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    private Boolean performLogin() {
        // Stays false unless the reply says authenticated, so every caught failure ends in
        // onFailure.
        Boolean result = false;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username",
                    this.username));
            nameValuePairs.add(new BasicNameValuePair("password",
                    this.password));
            HttpPost httpPost = new HttpPost(this.url);
            // UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an
            // IOException, and the outer catch maps it to code 4.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            ServiceModule.getLogger().info(
                    String.format(
                            "started submitting login credentials through HTTP POST (URL=%s)",
                            url));
            // Blocks on the network, which is acceptable here because doInBackground runs off the
            // main thread.
            HttpResponse httpResponse = this.httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // The body is parsed only when Connectivity.isSuccessfulStatus accepts the status; any
            // other status gives code 2 without reading the body.
            if (Connectivity.isSuccessfulStatus(statusCode)) {
                ServiceModule.getLogger().info(
                        String.format(
                                "login credentials were successfully delivered (StatusCode=%s)",
                                statusCode));
                try {
                    // A reply of {"authenticated":false} gives code 1, which makes
                    // LoginResultListener clear the password field.
                    if (JsonUtils.parseJson(httpResponse.getEntity().getContent())
                            .getBoolean("authenticated")) {
                        result = true;
                        ServiceModule.getLogger().info("login succeeded");
                    } else {
                        errorCode = 1;
                        ServiceModule.getLogger().info(
                                "login failed due to invalid credentials");
                    }
                } catch (IOException e) {
                    errorCode = 2;
                    ServiceModule
                            .getLogger()
                            .info("login failed because the server response content could not be represented as a stream of data");
                } catch (Exception e) {
                    errorCode = 2;
                    ServiceModule
                            .getLogger()
                            .info("login failed because the server response is not in the correct JSON format");
                }
            } else {
                errorCode = 2;
                ServiceModule
                        .getLogger()
                        .info(String
                                .format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                                        statusCode));
            }
        } catch (ClientProtocolException e) {
            errorCode = 4;
            ServiceModule
                    .getLogger()
                    .info(String
                            .format("a ClientProtocolException occurred while sending login credentials: %s",
                                    e.getMessage()));
        } catch (IOException e) {
            // SSLException is an IOException subtype and is singled out so the user sees the
            // secure connection message, code 3.
            if (e instanceof SSLException) {
                errorCode = 3;
                ServiceModule
                        .getLogger()
                        .info(String
                                .format("an SSLException occurred while sending login credentials: %s",
                                        e.getMessage()));
            } else {
                errorCode = 4;
                ServiceModule
                        .getLogger()
                        .info(String
                                .format("an IOException occurred while sending login credentials: %s",
                                        e.getMessage()));
            }
        }

        return result;
    }

    /**
     * Must be called before execute, since doInBackground reads this field when it runs.
     */
    public final void setHttpClient(HttpClient client) {
        this.httpClient = client;
    }
}
