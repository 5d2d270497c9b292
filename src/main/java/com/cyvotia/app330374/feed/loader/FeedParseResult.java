/*
 * Loader status that also carries the Feed parsed by FeedParser.parse, which
 * CacheFeedRef.fetchFromProvider reads back.
 */
package com.cyvotia.app330374.feed.loader;

import com.cyvotia.app330374.loader.DefaultStatus;
import com.cyvotia.app330374.feed.components.Feed;

public final class FeedParseResult extends DefaultStatus {
    private Feed feed;

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }
}
