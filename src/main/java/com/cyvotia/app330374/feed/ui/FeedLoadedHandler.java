/*
 * Handles the message sent once a feed is available. It looks the feed up in the app's FeedStore
 * by URL, binds it to the list view named in the message, and swaps the section's progress
 * indicator for its refresh control. The message carries only the URL, not the feed, so the store
 * must already hold the feed when this runs. When loadingViewId is non-negative, the handler also
 * switches views: to that id on success, or to the error view when the store has no feed.
 */
package com.cyvotia.app330374.feed.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.feed.FeedAdapter;
import com.cyvotia.app330374.feed.FeedScrollListener;
import com.cyvotia.app330374.feed.FeedStore;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.handler.MessageHandler;
import com.cyvotia.app330374.module.ServiceModule;

import java.util.List;

public final class FeedLoadedHandler implements MessageHandler {
    private FeedAdapter adapter;
    private FeedScrollListener scrollListener;
    /**
     * A negative value makes the handler leave the view switcher alone.
     */
    private int loadingViewId;
    
    public FeedLoadedHandler(FeedAdapter adapter, int loadingViewId) {
        this.adapter = adapter;
        this.loadingViewId = loadingViewId;
    }
    
    public final void handleMessage(BaseActivity activity, Message msg) {
    	Bundle data = msg.getData();
        String url = data.getString("url");
        int id = data.getInt("view");
        int section = data.getInt("section_view");

        ServiceModule.getLogger().info("Feed [" + url + "] loaded");
        
        AbsListView items = (AbsListView) activity.findViewById(id);
        View sectionView = activity.findViewById(section);
        
        // Both controls are looked up inside the section view and may be absent, hence the null
        // checks.
        View refresh = sectionView.findViewById(R.id.slider_refresh);
        if (refresh != null) {
            refresh.setVisibility(View.VISIBLE);
        }
        
        View progress = sectionView.findViewById(R.id.slider_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        
        FeedStore store = SystemManager.getInstance().getFeeds().getStore();
        Feed feed = store.loadFeed(url);
    	
    	// A fresh scroll listener is attached on every message, even when the feed is missing,
    	// replacing any earlier one.
    	scrollListener = new FeedScrollListener(adapter);
        items.setOnScrollListener(scrollListener);
        if (feed != null) {
            adapter.setFeed(feed);
            adapter.setFeedUrl(url);
            
            List<Entity> entries = feed.getEntries();
            // An empty feed is only logged; the adapter still receives the null or empty list
            // below.
            if (entries == null || entries.size() == 0) {
                ServiceModule.getLogger().warn("No entries for feed [" + url + "]");
            }
            
            adapter.setEntries(entries);
            
            // Adapter state is reset and its observers notified before the adapter is attached to
            // the list.
            adapter.reset();
            adapter.notifyDataSetChanged();
            
            items.setAdapter(adapter);
            if (loadingViewId >= 0) {
                SystemManager.getInstance().getViewSwitcher().show(loadingViewId);
            }
        }
        else {
            ServiceModule.getLogger().error("No reference for feed [" + url + "]");

            if (loadingViewId >= 0) {
                SystemManager.getInstance().getViewSwitcher().show(R.id.errorview);
            }
        }
    }
}
