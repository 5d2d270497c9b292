/*
 * Builds the image cache. A FallbackDownloader over HTTP and URL downloaders with a shared size
 * limit feeds a BitmapLoader, which the ImageCache uses as its decoder. The cache is then
 * initialised and filled from the image.cache directory store. On release the downloader is freed
 * and the cache is saved back to that store. Activity start and stop are passed to the cache when
 * it exists.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.cache.store.CacheDirStore;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.image.cache.ImageCache;
import com.cyvotia.app330374.image.cache.ImageCacheRefFactory;
import com.cyvotia.app330374.image.loader.BitmapLoader;
import com.cyvotia.app330374.net.Downloader;
import com.cyvotia.app330374.net.FallbackDownloader;
import com.cyvotia.app330374.net.HttpDownloader;
import com.cyvotia.app330374.net.UrlDownloader;

import java.io.IOException;

public final class ImageCacheModule extends Module {
    private ImageCache imageCache;
    private BitmapLoader bitmapLoader;
    private Downloader downloader;
    private CacheDirStore store;

    @Override
    protected final boolean init(Context context) throws IOException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        HttpDownloader httpDownloader = new HttpDownloader(context);
        UrlDownloader urlDownloader = new UrlDownloader(context);
        // The URL downloader copies this limit, so both downloaders stop at the same size, 5242880
        // bytes when the setting is absent.
        long maxData = Settings.getInstance().getLong("image.provider.maxDataSizeBytes", 5242880L); //5mb max
        httpDownloader.setMaxSize(maxData);
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());
        downloader = new FallbackDownloader(httpDownloader, urlDownloader);
        downloader.init(context);
        bitmapLoader = new BitmapLoader(downloader);
        imageCache = new ImageCache(context);
        imageCache.setDecoder(bitmapLoader);
        // The ref factory is given the cache itself. Decoder, ref factory and attempt limit are
        // all set before the cache's init runs.
        imageCache.setRefFactory(new ImageCacheRefFactory(imageCache));
        // Defaults to 5 attempts when the setting is absent.
        int maxAttempts = Settings.getInstance().getInt("image.cache.maxAttempts", 5);
        imageCache.setMaxAttempts(maxAttempts);
        imageCache.init(context);
        store = new CacheDirStore("image.cache");
        // The store is read into the cache only after the cache's init.
        store.load(context, imageCache);
        return true;
    }

    @Override
    protected final void release(Context context) throws IOException {
        // Module.stop calls this only after a successful start, so store, imageCache and
        // downloader are set.
        downloader.release(context);
        // If save throws, the downloader has already been released.
        store.save(context, imageCache);
    }

    @Override
    public final void onActivityStart(Context context) {
        // The null check covers a stop or start before this module's init has built the cache.
        if (imageCache != null) {
            imageCache.start();
        }
        super.onActivityStart(context);
    }

    @Override
    public final void onActivityStop(Context context) {
        if (imageCache != null) {
            imageCache.stop();
        }
        super.onActivityStop(context);
    }

    public final ImageCache getCache() {
        return imageCache;
    }
}
