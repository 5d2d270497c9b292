/*
 * Keeps a back stack of visited pages and opens pages by view id. navigate pushes an entry and
 * then acts on the id. Feed and album ids load through FeedManager. -101 starts
 * MessagePostageActivity with the URL. -100 starts PhoneGapTabActivity for a result, with the
 * title as its section. Any other id is shown through the view switcher. goBack pops an entry and
 * navigates to it without pushing again, while popEntry only pops. current holds the entry last
 * pushed or popped.
 */
package com.cyvotia.app330374.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.feed.FeedManager;
import com.cyvotia.app330374.history.History;
import com.cyvotia.app330374.history.HistoryEntry;
import com.cyvotia.app330374.messagepostage.MessagePostageActivity;
import com.cyvotia.app330374.phonegap.PhoneGapTabActivity;

public final class NavigationModule extends Module {
    private History history;
    private HistoryEntry current;

    @Override
    protected final boolean init(Context context) {
        history = new History();
        return true;
    }

    /**
     * @param currActivity current activity
     * @return true if go back was successfully, false otherwise
     */
    public final boolean goBack(BaseActivity currActivity) {
        boolean popped = false;

        if (history != null) {
            // A null entry, from an empty history, leaves current unchanged and makes goBack
            // return false.
            HistoryEntry historyEntry = history.pop();
            if (historyEntry != null) {
                current = historyEntry;
                // Passing false keeps the revisited page from being pushed again, so the history
                // shrinks by one per back step.
                navigate(currActivity, historyEntry.url, historyEntry.title, historyEntry.position, false);
                popped = true;
            }
        }

        return popped;
    }

    public final boolean popEntry() {
        boolean popped = false;

        if (history != null) {
            HistoryEntry historyEntry = history.pop();
            if (historyEntry != null) {
                current = historyEntry;
                popped = true;
            }
        }

        return popped;
    }

    public final void navigate(BaseActivity currActivity, HistoryEntry historyItem) {
        // This overload pushes the given entry again as a new step.
        navigate(currActivity, historyItem.url, historyItem.title, historyItem.position);
    }

    public final void navigate(BaseActivity currActivity, String url, String title, int viewId) {
        navigate(currActivity, url, title, viewId, true);
    }

    private void navigate(BaseActivity currActivity, String url, String title, int viewId, boolean addEntry) {
        // -101 opens the message page, -100 the html page; neither goes into the history
        if (addEntry && viewId != -101 && viewId != -100) {
            // history is used without a null check, so forward navigation needs init to have run.
            // For example, navigate(a, url, "News", R.id.feedview) pushes that entry and loads the
            // feed, while the id -100 pushes nothing.
            current = history.push(url, title, viewId);
        }

        switch (viewId) {
            case R.id.feedview:
                // addEntry is passed through, true for forward navigation and false when going
                // back.
                FeedManager.getInstance().loadFeed(currActivity, url, title, addEntry);
                break;
            case R.id.albumview:
                FeedManager.loadAlbum(currActivity, url, title, addEntry);
                break;
            case -101:
                Intent messageIntent = new Intent(currActivity, MessagePostageActivity.class);
                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                messageIntent.putExtra("com.cyvotia.app330374.UiExtra.URL", url);
                currActivity.startActivity(messageIntent);
                break;
            case -100:
                Intent htmlIntent = new Intent(currActivity, PhoneGapTabActivity.class);
                htmlIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putString("section", title);
                htmlIntent.putExtras(bundle);
                // The section picked in its drawer comes back to MainActivity.onActivityResult.
                currActivity.startActivityForResult(htmlIntent, 9100);
                break;
            default:
                SystemManager.getInstance().getViewSwitcher().show(viewId);
        }
    }

    public final HistoryEntry getCurrentEntry() {
        // Null until the first push or successful pop.
        return current;
    }
}
