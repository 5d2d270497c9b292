package com.cyvotia.app330374.net;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.MessageSink;
import com.cyvotia.app330374.module.ServiceModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Downloads an url using the java native URL protocol.
 * 
 * Does not close the input stream under any circumstances, must be done
 * by the caller.
 *  
 */
public final class UrlDownloader extends BaseDownloader {
    /**
     * Both timeouts, in milliseconds, are applied to the connection opened below.
     */
    private int connectTimeout = 20000;

    private int readTimeout = 20000;

    public UrlDownloader(Context context) {
        super(context);
    }

    /**
     * Empty.
     */
    public final void release(Context context) {
        // Empty
    }

    /**
     * Empty.
     */
    public final void init(Context context) {
        // Empty
    }

    /**
     * Opens the url and returns its stream.
     */
    public final DownloadResult fetch(String url, MessageSink sink) {
        // The length stays -1 because no size is read here, so download() reports progress in
        // kilobytes rather than percent.
        DownloadResult result = new DownloadResult();
        
        InputStream in = null;

        try {
            ServiceModule.getLogger().info("Opening URL [" + url + "]");
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            in = connection.getInputStream();

            // The 0x01000000 bit is the success marker that download() and FallbackDownloader test
            // for.
            result.status = 0x01000001; // ok
            // The stream is handed over open; the caller has to close it.
            result.stream = in;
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
        
        // On any failure the stream stays null.
        return result;
    }
}
