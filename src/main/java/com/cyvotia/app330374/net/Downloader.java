package com.cyvotia.app330374.net;

import android.content.Context;

import com.cyvotia.app330374.log.MessageSink;

import java.io.OutputStream;

/**
 * Downloads urls.
 * 
 */
public interface Downloader {

    /**
     * Initializes the downloader. Should open connections or whatever needed to
     * be able to respond to <code>fetch</code>.
     * 
     * @param context context
     */
    public void init(Context context);

    /**
     * Releases resources held by the downloader.
     * 
     * @param context context
     */
    public void release(Context context);

    /**
     * Downloads the url to the output stream.
     * 
     * @param url url
     * @param output output stream
     * @param sink message sink
     * @return status code
     */
    public int download(String url, OutputStream output, MessageSink sink);
    
    /**
     * Fetches the given url and returns a DownloadResult object.
     * @param url url
     * @param sink message sink
     * @return download result object with status
     */
    public DownloadResult fetch(String url, MessageSink sink);
}
