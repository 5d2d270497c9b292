/*
 * Adapts a caller's Logger for the cache: FeedCache.fetchFeed hands this wrapper to the queue, its
 * value and message callbacks cast the reported object to CacheFeedRef and forward the contained
 * Feed, and text and exceptions pass through unchanged.
 */
package com.cyvotia.app330374.feed.cache;

import com.cyvotia.app330374.log.Logger;

final class FeedCacheCallback implements Logger {
	private FeedCache feedCache;
	private Logger callback;
	
	FeedCacheCallback(FeedCache cache, Logger callback) {
		this.feedCache = cache;
		this.callback = callback;
	}
	
	public final void logMessage(Object object, Integer status) {
		CacheFeedRef ref = (CacheFeedRef) object;
		
		callback.logMessage(ref.getFeed(), status);
	}
	
	public final void logValue(Object object, Integer status) {
		CacheFeedRef ref = (CacheFeedRef) object;

		callback.logValue(ref.getFeed(), status);
	}
	
	public final void write(String text) {
		callback.write(text);
	}
	
	public final void logException(Exception e, Integer status) {
		callback.logException(e, status);
	}

}
