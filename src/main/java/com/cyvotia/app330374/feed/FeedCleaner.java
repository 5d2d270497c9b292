package com.cyvotia.app330374.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.FeedEntity;
import com.cyvotia.app330374.db.DatabaseHelperHolder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeedCleaner {
	@SuppressWarnings("unchecked")
	Dao entityDao;

	@SuppressWarnings("unchecked")
	Dao feedEntityDao;
    
    private TransactionManager transactionManager;
    
    private OrmLiteSqliteOpenHelper helper;

	public FeedCleaner(Context context) throws SQLException {
		super();
		
		helper = DatabaseHelperHolder.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
		
		transactionManager = new TransactionManager(helper.getConnectionSource());
	}
	
	/**
	 * Only status 1 entities are counted, and nothing is purged when no more than maxEntities match.
	 * With maxEntities 5 and 7 rows, the cursor stops on the sixth row, and that row and the
	 * one after it are purged. The most recently hidden rows come first, so the oldest are
	 * purged.
	 */
	public final int deleteOldEntities(int maxEntities) throws SQLException {
		SQLiteDatabase db = null;
		Cursor cursor=null;
		try {
				db=helper.getReadableDatabase();
				cursor=db.rawQuery(
						  "SELECT E.url FROM Entity E where E.status=? ORDER BY E.date_modified DESC", 
						  new String[] {String.valueOf(1)});
				
				int count=cursor.getCount();
				Set<String> entitiesIds=null;
				
				if (count>maxEntities) {
					int i=0;
					while(i<=maxEntities && cursor.moveToNext()) {
						i++;
					}
					
					if (!cursor.isAfterLast()) {
						entitiesIds=new HashSet<String>();
						entitiesIds.add(cursor.getString(0));
						while(cursor.moveToNext()) {
							entitiesIds.add(cursor.getString(0));
						}
					}
				}
				
				// The cursor is closed before the transaction starts. The finally block only
				// covers an exception thrown before this point.
				cursor.close();
				cursor=null;
				
				if (entitiesIds!=null && entitiesIds.size()>0) {
	                Callable callable = new FeedEntryPurger(this, entitiesIds);
                    return ((Integer)transactionManager.callInTransaction(callable)).intValue();
				} else
					return 0;
		} finally {		
			if (cursor!=null && !cursor.isClosed())
				cursor.close();
		}
	}
	
}
