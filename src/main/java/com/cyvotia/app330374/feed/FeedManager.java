/*
 * Starts feed and album loads from an activity, looks up feeds and entities by URL, and refreshes
 * a stored feed from its downloaded copy. loadFeed and loadAlbum switch to the loader view and
 * pass a FeedLoadListener to the shared feed store's fetchFeed, but only the feed listener is kept
 * in the singleton's one field. doFetchFeed loads a FeedParseResult from file storage, creates the
 * Feed row if its URL is new, diffs entries through a FeedEntityStore, then reloads the entries
 * and saves the update time. Database access goes through the helper held by SystemManager.
 */
package com.cyvotia.app330374.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.cache.CacheFormatter;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.components.FeedEntity;
import com.cyvotia.app330374.feed.listener.FeedLoadListener;
import com.cyvotia.app330374.feed.loader.FeedParseResult;
import com.cyvotia.app330374.loader.UrlHolder;
import com.cyvotia.app330374.log.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedManager {
	/**
	 * Eagerly built singleton; the listener field lives on this one instance, so callers reach the
	 * cancel logic in loadFeed through getInstance.
	 */
	private static final FeedManager instance = new FeedManager();
	
	private FeedLoadListener listener;
	
	public static final FeedManager getInstance() {
		return instance;
	}
	
	public final FeedLoadListener loadFeed(BaseActivity context, String url, String title, boolean addEntry) {
		ServiceModule.getLogger().info("Loading feed [" + url + "]");
		
		((TextView)context.findViewById(R.id.slider_text)).setText("Loading...");
		
		// The progress view replaces the refresh control while the feed loads.
		View view=context.findViewById(R.id.slider_refresh);
		View progress=context.findViewById(R.id.slider_progress);
		progress.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
		
		// Only one feed load runs at a time, so the previous listener and the shared feed store
		// are cancelled before the new load starts. Album loads are not kept here, so this never
		// cancels them.
		if (listener != null) {
			listener.cancel();
			SystemManager.getInstance().getFeeds().getStore().clear();
		}
		SystemManager.getInstance().getViewSwitcher().show(R.id.loaderview);
		listener = new FeedLoadListener(context, url, title, R.id.feedview, 10001, 10006, addEntry);
		SystemManager.getInstance().getFeeds().getStore().fetchFeed(url, listener);
		return listener;
	}
	
	/**
	 * Leaves the progress and refresh views as they are and targets the album view id instead of
	 * the feed view.
	 */
	public static void loadAlbum(BaseActivity context, String url, String title, boolean addEntry) {
		ServiceModule.getLogger().info("Loading album [" + url + "]");
		
		((TextView)context.findViewById(R.id.slider_text)).setText("Loading...");
		
		SystemManager.getInstance().getViewSwitcher().show(R.id.loaderview);
		FeedLoadListener listener = new FeedLoadListener(context, url, title, R.id.albumview, 10003, 10006, addEntry);
		SystemManager.getInstance().getFeeds().getStore().fetchFeed(url, listener);
	}
	
	/**
	 * Returns the first Feed whose url column equals the argument, or null when none matches.
	 */
	public static Feed findFeedByUrl(String url) throws SQLException {
		Dao dao = feedDao();
		QueryBuilder qb = dao.queryBuilder();
		Where wc = qb.where();
       
        wc.eq("url", url);
        return (Feed) dao.queryForFirst(qb.prepare());
	}
	
	/**
	 * Same lookup for Entity rows, whose url is the value FeedEntity.entity_id refers to.
	 */
	public static Entity findEntityByUrl(String url) throws SQLException {
		Dao dao = SystemManager.getInstance().getDatabase().getDbHelper().getDao(Entity.class);
		QueryBuilder qb = dao.queryBuilder();
		Where wc = qb.where();
       
        wc.eq("url", url);
        return (Entity) dao.queryForFirst(qb.prepare());
	}
	
	private static Dao feedDao() throws SQLException {
		return SystemManager.getInstance().getDatabase().getDbHelper().getDao(Feed.class);
	}	
	
	/**
	 * Selects entities linked to the feed through a FeedEntity subquery on entity_id, skips status
	 * 1, the rows FeedCleaner counts for purging, and orders them newest pubdate first.
	 */
	@SuppressWarnings("unchecked")
	public static List queryFeedEntities(Feed feed) throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getDatabase().getDbHelper();
		Dao entityDao = helper.getDao(Entity.class);
		Dao feedEntityDao = helper.getDao(FeedEntity.class);	
		
		QueryBuilder fqb = feedEntityDao.queryBuilder();
		fqb.selectColumns("entity_id");	
		fqb.where().eq("feed_id", feed.getId());
		
		QueryBuilder eqb = entityDao.queryBuilder();
		eqb.where().in("url", fqb).and().ne("status", 1);
		eqb.orderBy("pubdate", false);
		
		return entityDao.query(eqb.prepare());
	}	
	
	/**
	 * Hands the URL to a FeedLoadTask instead of returning a result as fetchFeed does.
	 */
	public final void refreshFeed(Context context, String url, Logger logger) {
		new FeedLoadTask(this, context, logger).execute(new String[] {url});
	}
	
	public final FeedParseResult fetchFeed(Context context, String url, Logger logger) {
		return doFetchFeed(context, url, logger);
	}

	static FeedParseResult doFetchFeed(Context context, String url, Logger logger) {
		Feed feedStored=null;		
		FeedParseResult result=null;
		try {
			// Looked up before loading so a feed already in the database keeps its row and id.
			feedStored=findFeedByUrl(url);
			
	    	UrlHolder holder = new UrlHolder(url);
			result = (FeedParseResult) SystemManager.getInstance().getFeeds().getFileStorage().load(
			  		context, 
			  		holder,
			  		logger);
			// Success needs bit 0x01000000 set and bit 0x10000000 clear: 0x01000000 passes, while
			// 0x11000000 or 0x10000001 fail.
			if ((result.getStatus() & 0x11000000) == 0x01000000) {
				if (logger != null)
					logger.write("Saving...");
				Feed feed = result.getFeed();
				if (feed != null) {
					// A new URL inserts the parsed feed; otherwise the stored row is kept and only
					// the parsed entries are used.
					if (feedStored == null) {
						// the parsed feed is handed back even if storing it fails
						feedStored=feed;
						SystemManager.getInstance().getDatabase().getDbHelper().getDao(Feed.class).create(feed);
					}
					List entries = feed.getEntries();
					// The store is keyed to the stored feed, so the diff compares against entities
					// already linked to that id.
					FeedEntityStore feedStore = new FeedEntityStore(context, feedStored);
					feedStore.diff(entries, logger);
				}
				if (feedStored != null) {
					// Entries are re-read from the database after the diff so the saved feed
					// carries what was stored, not the parsed list.
					feedStored.setEntries(FeedManager.queryFeedEntities(feedStored));
					feedStored.setLastUpdated(new Date());
					feedDao().update(feedStored);
				}
				if (logger != null)
					logger.logValue(feedStored, result.getStatus());
			} else if (logger != null) {
				logger.logException(new Exception("Feed download failed with result [" + CacheFormatter.format(result.getStatus()) + "]"), result.getStatus());
			}
		} catch (SQLException se) {
			// The error is also passed to the logger with code 0x10001011; a result already
			// returned by load is still handed back below.
			ErrorReporter.logException(se);
			if (logger != null)
				logger.logException(se, 0x10001011);
		}
		
		// The returned result carries the stored feed, not the parsed one. If the fetch never
		// returned, a new result with status 0x10000001 is made, which would fail the
		// check above.
		if (result!=null)
			result.setFeed(feedStored);
		else {
			result=new FeedParseResult();
			result.setStatus(0x10000001);
		}
		
		return result;
	}
}
