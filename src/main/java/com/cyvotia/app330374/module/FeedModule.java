/*
 * Sets up the feed pipeline. One FallbackDownloader, built over an HTTP and a URL downloader that
 * share a size limit, serves both this module's callers and a FeedFileStorage that parses with
 * RssFeedParser. A database-backed FeedStore is built alongside them. release frees only the
 * downloader.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.feed.FeedStore;
import com.cyvotia.app330374.feed.loader.FeedFileStorage;
import com.cyvotia.app330374.feed.RssFeedParser;
import com.cyvotia.app330374.net.Downloader;
import com.cyvotia.app330374.net.FallbackDownloader;
import com.cyvotia.app330374.net.HttpDownloader;
import com.cyvotia.app330374.net.UrlDownloader;

import java.io.IOException;

public final class FeedModule extends Module {
    private FeedStore feedStore;
    private Downloader downloader;
    private FeedFileStorage fileStorage;

    @Override
    protected final boolean init(Context context) {
        HttpDownloader httpDownloader = new HttpDownloader(context);
        UrlDownloader urlDownloader = new UrlDownloader(context);
        // The URL downloader copies the HTTP downloader's limit, so both stop at the same size,
        // for example 5242880 bytes when the setting is absent.
        long maxData = Settings.getInstance().getLong("feed.provider.maxDataSizeBytes", 5242880L); //5mb max
        httpDownloader.setMaxSize(maxData);
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());
        downloader = new FallbackDownloader(httpDownloader, urlDownloader);
        downloader.init(context);
        fileStorage = new FeedFileStorage(new RssFeedParser(), downloader);
        // The db package's FeedStore is named in full because the field's type is the feed
        // package's FeedStore, which this class must be assignable to.
        feedStore = new com.cyvotia.app330374.db.FeedStore(context);
        return true;
    }

    public final FeedStore getStore() {
        return feedStore;
    }

    public final Downloader getDownloader() {
        return downloader;
    }

    public final FeedFileStorage getFileStorage() {
        return fileStorage;
    }

    @Override
    protected final void release(Context context) throws IOException {
        if (downloader != null) {
            downloader.release(context);
        }

        super.release(context);
    }
}
