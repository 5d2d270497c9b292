package com.cyvotia.app330374.feed;

import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;

/**
 * Interface defining the basics needed for a Feed store.
 *
 * @see FeedManager
 */
public interface FeedStore {

    /**
     * Loads the feed metadata.
     *
     * @param feedUrl The feed url.
     * @return The feed data loaded from the store.
     */
    public Feed loadFeed(String feedUrl);

    /**
     * Finds the feed metadata.
     *
     * @param feedUrl The feed url.
     * @return The feed data found in the store.
     */
    public Feed findFeed(String feedUrl);

    /**
     * Deletes all stored feed data.
     */
    public void clear();

    /**
     * Starts a background fetch to fetch new feed data.
     *
     * @param feedUrl The feed url.
     * @param callback Notified when the fetch finishes.
     */
    public void fetchFeed(String feedUrl, Logger callback);

    /**
     * Gets an entity from the store.
     *
     * @param feedUrl The feed url.
     * @param entityUrl The entity url.
     */
    public Entity getEntity(String feedUrl, String entityUrl);

}
