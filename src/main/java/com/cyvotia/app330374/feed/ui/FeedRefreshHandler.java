/*
 * Refreshes the feed list on request, but only while scrolling is idle; during a scroll the
 * adapter is paused instead of redrawn.
 */
package com.cyvotia.app330374.feed.ui;

import android.os.Message;

import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.feed.FeedAdapter;
import com.cyvotia.app330374.handler.MessageHandler;

public final class FeedRefreshHandler implements MessageHandler {
    private FeedAdapter adapter;
    
    public FeedRefreshHandler(FeedAdapter adapter) {
        this.adapter = adapter;
    }
    
    public final void handleMessage(BaseActivity activity, Message message) {
        if (adapter.isScrollIdle()) {
            adapter.notifyDataSetChanged();
        }
        else {
            adapter.pause();
        }
    }

}
