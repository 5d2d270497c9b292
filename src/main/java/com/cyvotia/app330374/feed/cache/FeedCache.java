/*
 * Keyed, queued cache of CacheFeedRef entries that serves as the app's FeedStore. init must run
 * first, because it builds the file storage that every CacheFeedRef reads through and applies the
 * TTL, capacity and reap settings. fetchFeed queues a load whose results reach the caller's Logger
 * through a FeedCacheCallback. loadFeed, findFeed and getEntity only read what the cache already
 * holds.
 */
package com.cyvotia.app330374.feed.cache;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.cache.Keyed;
import com.cyvotia.app330374.cache.loader.QueuedCache;
import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.feed.FeedStore;
import com.cyvotia.app330374.feed.RssFeedParser;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.loader.FeedCacheFileStorage;
import com.cyvotia.app330374.util.StorageUtils;

public final class FeedCache extends QueuedCache implements FeedStore {
    private FeedCacheFileStorage storage;

    /**
     * Injects this cache into the reference before the superclass loads it, since CacheFeedRef's
     * load paths call getStorage on it.
     */
    public final boolean loadItem(Comparable key, Keyed reference) {
    	((CacheFeedRef) reference).setFeedCache(this);

    	return super.loadItem(key, reference);
    }
    
    public final Feed loadFeed(String url) {
        CacheFeedRef ref = ((CacheFeedRef) super.get(url));
        
        return (ref != null) ? ref.getFeed() : null;
    }
    
    public final Feed findFeed(String url) {
    	return loadFeed(url);
    }
    
    public final Entity getEntity(String feedUrl, String entryUrl) {
    	Feed feed = loadFeed(feedUrl);
    	return (feed != null) ? feed.findByUrl(entryUrl) : null;
    }
    
    /**
     * Calls the superclass directly, so this class's loadItem override and its CacheFeedRef cast
     * are bypassed for the callback object.
     */
    public final void fetchFeed(String url, Logger logger) {
    	super.loadItem(url, new FeedCacheCallback(this, logger));
    }
    
    public final void init(Context context) {
    	super.init(context);
    	// Cache files are fetched with the feed module's downloader and read with the RSS parser.
    	storage = new FeedCacheFileStorage(new RssFeedParser(), SystemManager.getInstance().getFeeds().getDownloader());
    	
    	setDefaultTTL(Settings.getInstance().getLong("feed.cache.defaultTTL", -1L));
        // The capacity key depends on whether external storage is mounted; both keys default to
        // 5242880 bytes, that is 5 × 1024 × 1024.
        if (StorageUtils.isExternalStorageMounted()) {
        	setMaxCapacityBytes(Settings.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5242880L));
        }
        else {
        	setMaxCapacityBytes(Settings.getInstance().getLong("feed.cache.maxCapacityBytes", 5242880L));
        }
        setReapCycle(Settings.getInstance().getLong("feed.cache.reapCycle", -1L));
    }

    public final FeedCacheFileStorage getStorage() {
    	return storage;
    }
    
    protected final boolean shouldForceLoad() {
    	return true;
    }

    /**
     * The superclass gets null, 0 and 0 here; the real TTL, capacity and reap cycle are set later
     * in init.
     */
    protected FeedCache() {
    	super(null, 0, 0);
    }
    
}
