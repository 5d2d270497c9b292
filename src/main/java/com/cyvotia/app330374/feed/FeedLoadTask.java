package com.cyvotia.app330374.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.loader.FeedParseResult;

/**
 * Loads a feed off the UI thread, then reports the feed and entry count back on the UI thread.
 */
final class FeedLoadTask extends AsyncTask {

    private FeedManager manager;
    private Logger callback;
    private Context context;
    private FeedParseResult parseResult;

    @Override protected final Object doInBackground(Object[] args) {
        String[] parms = (String[]) args;
        // The first argument is the feed URL. The result is kept so onPostExecute can read its
        // status.
        this.parseResult = this.manager.fetchFeed(this.context,
                                                      parms[0],
                                                      this.callback);
        return this.parseResult.getFeed();
    }

    @Override protected final void onPostExecute(Object result) {
        Feed feed = (Feed) result;

        // report the loaded feed and its status to the callback
        if (callback != null) {
            callback.logMessage(feed,
                                parseResult.getStatus());
        }
    }

    public FeedLoadTask(FeedManager otherManager,
                        Context otherContext,
                        Logger otherCallback) {
        super();
        this.manager = otherManager;
        this.callback = otherCallback;
        this.context = otherContext;
    }

}
