/*
 * Routes UI messages to handlers by their what code. init builds a feed adapter with an image
 * listener and a thumbnail adapter with a context listener. Codes 10001 and 10003 map to
 * FeedLoadedHandler for feedview and albumview. Codes 10004 and 10005 map to FeedRefreshHandler on
 * those same adapters. Codes 10006 to 10008 map to ErrorHandler, ProgressHideHandler and
 * NoConnectionHandler.
 */
package com.cyvotia.app330374.module;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.adapter.ThumbnailAdapter;
import com.cyvotia.app330374.album.listener.ContextMessageListener;
import com.cyvotia.app330374.feed.FeedEntryAdapter;
import com.cyvotia.app330374.feed.ui.ErrorHandler;
import com.cyvotia.app330374.feed.ui.FeedLoadedHandler;
import com.cyvotia.app330374.feed.ui.FeedRefreshHandler;
import com.cyvotia.app330374.feed.ui.NoConnectionHandler;
import com.cyvotia.app330374.feed.ui.ProgressHideHandler;
import com.cyvotia.app330374.handler.MessageHandler;
import com.cyvotia.app330374.image.listener.ImageMessageListener;

import java.util.Map;
import java.util.TreeMap;

public final class MessageHandlerModule extends Module {
    private Map handlers;

    @Override
    protected final boolean init(Context context) {
        // Keys are autoboxed Integer codes, and msg.what boxes the same way at lookup, so get
        // finds them.
        handlers = new TreeMap();
        ImageMessageListener imageListener = new ImageMessageListener(context);
        ContextMessageListener contextListener = new ContextMessageListener(context);
        FeedEntryAdapter feedAdapter = new FeedEntryAdapter(context, imageListener);
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(context, contextListener);

        // feedAdapter is shared by codes 10001 and 10004, and thumbnailAdapter by 10003 and 10005,
        // so each refresh handler works on the adapter its load handler filled.
        handlers.put(10001, new FeedLoadedHandler(feedAdapter, R.id.feedview));
        handlers.put(10003, new FeedLoadedHandler(thumbnailAdapter, R.id.albumview));
        handlers.put(10004, new FeedRefreshHandler(feedAdapter));
        handlers.put(10005, new FeedRefreshHandler(thumbnailAdapter));
        handlers.put(10006, new ErrorHandler());
        handlers.put(10007, new ProgressHideHandler());
        handlers.put(10008, new NoConnectionHandler());

        return true;
    }

    /**
     * Returns false for an unknown code or before init, so the caller can tell the message was not
     * handled.
     */
    public final boolean handleMessage(BaseActivity context, Message msg) {
        if (handlers != null) {
            MessageHandler handler = (MessageHandler)handlers.get(msg.what);
            if (handler != null) {
                handler.handleMessage(context, msg);
                return true;
            }
        }

        return false;
    }
}
