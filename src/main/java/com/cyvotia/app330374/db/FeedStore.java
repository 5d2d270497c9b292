/*
 * A database-backed feed store where fetchFeed starts an asynchronous FeedLoadTask, while
 * loadFeed, findFeed and getEntity query synchronously. Only one load task is tracked at a time,
 * and starting a new one or calling clear cancels the previous one. The synchronous lookups log
 * any failure and return null.
 */
package com.cyvotia.app330374.db;

import android.content.Context;

import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.FeedManager;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;

import java.sql.SQLException;

public final class FeedStore implements com.cyvotia.app330374.feed.FeedStore
{
	private FeedLoadTask task;
	private Context context;
	
	public FeedStore(Context context)
	{
	    this.context = context;
	}
	
	@Override
	public final void fetchFeed(String url, Logger listener)
	{
	    if (task != null)
	    {
	        // Cancels the running task so that its onPostExecute does not report on top of the new
	        // load.
	        clear();
	    }

	    task = new FeedLoadTask(this, context, listener);
	    task.execute(url);
	}
	
	/**
	 * With skipEntries true this returns just the feed; with false it also queries and attaches
	 * the feed's entities. Exceptions propagate to the caller.
	 */
	static Feed findFeed(String url, boolean skipEntries) throws SQLException
	{
	    Feed feed = FeedManager.findFeedByUrl(url);

	    if (feed != null && !skipEntries)
	    {
	        feed.setEntries(FeedManager.queryFeedEntities(feed));
	    }

	    return feed;
	}
	
	@Override
	public final void clear()
	{
	    if (task != null)
	    {
	        task.cancel(true);
	        // Dropped after cancel so that a second clear, or the next fetchFeed, does nothing
	        // more to the cancelled task.
	        task = null;
	    }
	}
	
	@Override
	public final Feed loadFeed(String url)
	{
	    Feed feed;

	    try
	    {
	        // Includes entities, unlike findFeed(String), which passes true and returns the feed
	        // alone.
	        feed = findFeed(url, false);
	    }
	    catch (Exception e)
	    {
	        ErrorReporter.logException(e);
	        feed = null;
	    }

	    return feed;
	}
	
	@Override
	public final Feed findFeed(String url)
	{
	    Feed feed;

	    try
	    {
	        feed = findFeed(url, true);
	    }
	    catch (Exception e)
	    {
	        ErrorReporter.logException(e);
	        feed = null;
	    }

	    return feed;
	}
	
	@Override
	public final Entity getEntity(String feedUrl, String entityUrl)
	{
	    Entity entity;

	    try
	    {
	        entity = FeedManager.findEntityByUrl(entityUrl);
	    }
	    catch (SQLException e)
	    {
	        ErrorReporter.logException(e);
	        entity = null;
	    }
	    return entity;
	}
}
