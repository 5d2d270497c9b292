/*
 * Keeps the entity rows linked to one Feed in step with a fresh list by overriding the four
 * EntityDiffer hooks: two raw-SQL reads that return sorted URL sets, and two writes that each run
 * inside one ORMLite transaction. The daos, the feed and the transaction manager are built once in
 * the constructor from the shared helper and are reused by the calls. The writes pass this store
 * to FeedEntryCreator or FeedEntryUpdater. SQL errors are logged through ErrorReporter rather than
 * thrown.
 */
package com.cyvotia.app330374.feed;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.components.FeedEntity;
import com.cyvotia.app330374.db.DatabaseHelperHolder;
import com.cyvotia.app330374.db.EntityDiffer;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public final class FeedEntityStore extends EntityDiffer {
	@SuppressWarnings("unchecked")
	Dao entityDao;

	@SuppressWarnings("unchecked")
	Dao feedEntityDao;
    
    /**
     * Empty bind array for getMatchingItems, whose URLs are written into the SQL text rather than
     * bound.
     */
    private static final String[] noArgs = new String[] {};
    
    Feed feed;
    
    private TransactionManager transactionManager;
    
    private OrmLiteSqliteOpenHelper helper;

	public FeedEntityStore(Context context, Feed feed) throws SQLException {
		super();
		
		helper = DatabaseHelperHolder.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
		this.feed = feed;
		transactionManager = new TransactionManager(helper.getConnectionSource());
	}
	

	@Override
    public final Collection getStoredItems() {
    	TreeSet urls=null;
    	GenericRawResults results=null;        
		try {
			// Joins Feed to FeedEntity to Entity, so only entities linked to this feed's id come
			// back, as URL strings.
			results = entityDao.queryRaw(
					  "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?", 
					  String.valueOf(feed.getId()));
			// The set is created only after queryRaw succeeds, so a failed query returns null,
			// while a failure while reading rows returns the URLs gathered so far; the TreeSet
			// sorts them and drops duplicates.
			urls=new TreeSet();
			for (String[] val : (List<String[]>)results.getResults()) {
				urls.add(val[0]);
			}
		} catch (SQLException pde) {
			ErrorReporter.logException(pde);    			
		} finally {
			try {
				if (results!=null)
					results.close();
			} catch (SQLException e) {
				ErrorReporter.logException(e);
			}
		}
		
		return urls;
	}

	/**
	 * Finds which of the given entities already have an Entity row, in any feed; the elements are
	 * cast to Entity despite the parameter name, and null or empty input or a failed query gives
	 * null.
	 */
	@Override
    public final Collection getMatchingItems(Collection entityUrls) {
        TreeSet urls=null;
    	if (entityUrls!=null && entityUrls.size()>0) {
	    	GenericRawResults results=null;
			try {
				StringBuilder query=new StringBuilder();
				// Builds one IN list, e.g. entities with URLs a and it's give IN ('a','it''s').
				query.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				
				int i=0;
				for (Entity feedEntity : (Collection<Entity>)entityUrls) {
					if (i>0)
						query.append(",");
					
					// quotes are doubled so a URL cannot break out of the SQL literal
					query.append("'").append(String.valueOf(feedEntity.getUrl()).replace("'", "''")).append("'");
					i++;
				}
				query.append(")");
				
				results = entityDao.queryRaw(query.toString(), noArgs);
				urls=new TreeSet();
				for (String[] val : (List<String[]>)results.getResults()) {
					urls.add(val[0]);
				}
			} catch (SQLException pde) {
				ErrorReporter.logException(pde);    			
			} finally {
				try {
					if (results!=null)
						results.close();
				} catch (SQLException e) {
					ErrorReporter.logException(e);
				}
			}
    	}

		return urls;
	}

    /**
     * Runs FeedEntryCreator in a transaction and returns its count; null input or an SQLException
     * gives 0, and ORMLite rolls the transaction back when the callable throws.
     */
    @Override
    public final int addItems(final Collection entityUrls) {
    	int result=0;
        if (entityUrls!=null) {
			Callable<Integer> callable = new FeedEntryCreator(this, entityUrls);
			try {
	            result=transactionManager.callInTransaction(callable);
			} catch (SQLException pde){
				ErrorReporter.logException(pde);    			
			}
        }

        return result;
    }
    
    /**
     * Same pattern as addItems but with FeedEntryUpdater; null input or failure gives 0.
     */
    @Override
    public final int removeItems(final Collection entityUrls) {
    	int result=0;
        if (entityUrls!=null) {
			Callable<Integer> callable = new FeedEntryUpdater(this, entityUrls);
			try {
	            result=transactionManager.callInTransaction(callable);
			} catch (SQLException pde){
				ErrorReporter.logException(pde);    			
			}
        }

        return result;
	}
}
