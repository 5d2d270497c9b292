/*
 * Scroll listener that keeps the adapter's scroll-idle flag in step with the list. When scrolling
 * stops while the adapter is paused, it resumes the adapter and asks the list to redraw its rows.
 */
package com.cyvotia.app330374.feed;

import android.widget.AbsListView;

/**
 * Class that listens to when the scroll stops.
 *
 */
public final class FeedScrollListener implements AbsListView.OnScrollListener {

    private FeedAdapter adapter;

    public FeedScrollListener(FeedAdapter otherAdapter) {
        this.adapter = otherAdapter;
    }

    /**
     * Nothing is done per scroll step; only changes of scroll state matter.
     */
    public final void onScroll(AbsListView view,
                               int firstVisibleItem,
                               int visibleItemCount,
                               int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.adapter.setScrollIdle(false);
        } else {
            this.adapter.setScrollIdle(true);
            // The redraw happens only for a paused adapter, so ordinary scroll stops do not rebind
            // every row.
            if (this.adapter.isPaused()) {
                this.adapter.resume();
                this.adapter.notifyDataSetChanged();
            }
        }
    }

}
