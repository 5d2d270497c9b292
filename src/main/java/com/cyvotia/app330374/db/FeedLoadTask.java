package com.cyvotia.app330374.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.feed.FeedManager;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.loader.FeedParseResult;
import com.cyvotia.app330374.util.Connectivity;

/**
 * Loads a feed from the local store, falling back to the network, on a background thread. Returns
 * the status code.
 */
final class FeedLoadTask extends AsyncTask<String, Integer, Integer>
{
	private FeedStore store;
	private Feed feed;
	Logger listener;
	private Context context;
	Exception error;
	
	public FeedLoadTask(FeedStore store, Context context, Logger listener)
	{
	    this.store = store;
	    this.listener = listener;
	    this.context = context;
	}
	
	@Override
	protected final Integer doInBackground(String ... urls)
	{
	    return load(urls);
	}
	
	@Override
	protected final void onPostExecute(Integer status)
	{
	    // Needs 0x11000000 bits to equal 0x01000000. 268435457 fails this, so a feed found in the
	    // store reaches the listener only through onFeedLoaded in load().
	    if ((status & 285212672) == 16777216)
	    {
	        if (listener != null)
	        {
	            if (feed != null)
	            {
	                listener.onLoadFinished(feed, 16777216);
	            }
	            else
	            {
	                listener.onLoadFinished(null, 268435457);
	            }
	            
	        }
	    }
	    else if (error != null && listener != null)
	    {
	        // Reported only when an error was recorded, either by the catch in load() or by
	        // LoadTaskListener.
	        listener.onLoadError(error, status);
	    }
	}
	
	private Integer load(String ... urls)
	{
	    // Kept when the feed comes from the store or parsing returns null.
	    int status = 268435457;
	    FeedParseResult parseResult = null;

	    try
	    {
	        feed = FeedStore.findFeed(urls[0], false);

	        if (feed == null)
	        {
	            // Offline with nothing stored gives 268439824, which FeedLoadListener turns into
	            // message 10008.
	            if (Connectivity.isConnected(context))
	            {
	                LoadTaskListener taskListener = null;

	                if (listener != null)
	                {
	                    // With no listener, FeedManager receives null instead of a wrapper.
	                    taskListener = new LoadTaskListener(this);
	                }

	                parseResult = FeedManager.getInstance().loadFeed(context, urls[0], taskListener);

	                if (parseResult != null)
	                {
	                    status = parseResult.getStatus();
	                }
	            }
	            else
	            {
	                status = 268439824;
	            }
	        }

	        // These callbacks run on the background thread, not the UI thread.
	        if (listener != null)
	        {
	            if (feed != null)
	            {
	                listener.onFeedLoaded(feed, 16777216);
	            }
	            else if (parseResult != null)
	            {
	                feed = parseResult.getFeed();

	                if (feed != null)
	                {
	                    listener.onFeedLoaded(feed, 16777216);
	                }
	                else if (error == null)
	                {
	                    // Skipped when parsing recorded an error; onPostExecute passes that error
	                    // to onLoadError instead.
	                    listener.onFeedLoaded(null, parseResult.getStatus());
	                }
	            }
	            else
	            {
	                listener.onFeedLoaded(null, status);
	            }
	        }
	    }
	    catch (Exception e)
	    {
	        // Any exception ends the load with status at its last value.
	        error = e;
	    }

	    return status;
	}
	
}
