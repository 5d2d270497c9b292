/*
 * Loads one feed on a background thread, preferring the copy already in the store and fetching
 * from the network only when none is stored and the device is online. load records the feed and
 * any exception in fields, reports through listener.logValue while still on the worker thread, and
 * returns a status code. onPostExecute then reports again on the UI thread through logMessage or
 * logException. LoadTaskListener writes into the error field and reads the listener field, so
 * errors raised during a fetch come back into this task.
 */
package com.cyvotia.app330374.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.feed.FeedManager;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.loader.FeedParseResult;
import com.cyvotia.app330374.util.Connectivity;

final class FeedLoadTask extends AsyncTask<String, Integer, Integer>
{
	private FeedStore store;
	private Feed feed;
	Logger listener;
	private Context context;
	/**
	 * Set either by the catch in load or by LoadTaskListener during a fetch.
	 */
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
	    // Only urls[0] is read; calling with no URL throws inside the try, so error is set and the
	    // status stays 0x10000001.
	    return load(urls);
	}
	
	@Override
	protected final void onPostExecute(Integer status)
	{
	    // Needs 0x11000000 bits to equal 0x01000000; a feed found in the store gives 0x01000000.
	    if ((status & 0x11000000) == 0x01000000)
	    {
	        if (listener != null)
	        {
	            if (feed != null)
	            {
	                listener.logMessage(feed, 0x01000000);
	            }
	            else
	            {
	                // Reached when a fetch returned a status that passes the mask test but its
	                // result held no feed.
	                listener.logMessage(null, 0x10000001);
	            }
	            
	        }
	    }
	    else if (error != null && listener != null)
	    {
	        listener.logException(error, status);
	    }
	}
	
	private Integer load(String ... urls)
	{
	    // Kept when parsing returns null.
	    int status = 0x10000001;
	    FeedParseResult parseResult = null;

	    try
	    {
	        feed = FeedStore.findFeed(urls[0], false);

	        if (feed == null)
	        {
	            // Offline with nothing stored gives 0x10001110, which FeedLoadListener turns into
	            // message 10008.
	            if (Connectivity.isConnected(context))
	            {
	                // Stays null without a listener, so fetchFeed is given no callback in that
	                // case.
	                LoadTaskListener taskListener = null;

	                if (listener != null)
	                {
	                    taskListener = new LoadTaskListener(this);
	                }

	                parseResult = FeedManager.getInstance().fetchFeed(context, urls[0], taskListener);

	                if (parseResult != null)
	                {
	                    status = parseResult.getStatus();
	                }
	            }
	            else
	            {
	                status = 0x10001110;
	            }
	        }
	        else
	        {
	            status = 0x01000000;
	        }

	        if (listener != null)
	        {
	            if (feed != null)
	            {
	                listener.logValue(feed, 0x01000000);
	            }
	            else if (parseResult != null)
	            {
	                // Stored in the field so that onPostExecute also reports the fetched feed.
	                feed = parseResult.getFeed();

	                if (feed != null)
	                {
	                    listener.logValue(feed, 0x01000000);
	                }
	                else if (error == null)
	                {
	                    // Skipped when parsing recorded an error; onPostExecute passes that error
	                    // to logException instead.
	                    listener.logValue(null, parseResult.getStatus());
	                }
	            }
	            else
	            {
	                listener.logValue(null, status);
	            }
	        }
	    }
	    catch (Exception e)
	    {
	        // status keeps whatever value it had when the exception hit; for example, it stays
	        // 0x10000001 if findFeed threw.
	        error = e;
	    }

	    return status;
	}
	
}
