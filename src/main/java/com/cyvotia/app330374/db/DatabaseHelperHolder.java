/*
 * A process-wide holder for one shared ORMLite open helper, created on first request from a
 * settable factory and dropped by close. getHelper and close both synchronize on the holder, so
 * the next getHelper after close builds a fresh helper.
 */
package com.cyvotia.app330374.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseHelperHolder
{
    private static final DatabaseHelperHolder INSTANCE = 
        new DatabaseHelperHolder();
    
    /**
     * volatile so that the unsynchronized first null check in getHelper sees a fully published
     * helper.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;
    private SqliteOpenHelperFactory factory;
    
    private DatabaseHelperHolder()
    {
    }
    
    public static final DatabaseHelperHolder getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Affects only helpers created afterwards; a helper that is already built is kept until close.
     */
    public final void setFactory(SqliteOpenHelperFactory factory)
    {
        this.factory = factory;
    }
    
    public final OrmLiteSqliteOpenHelper getHelper(Context context)
    {
        // lazily create the shared helper with double-checked locking
        if (helper == null)
        {
            synchronized (this)
            {
                if (helper == null)
                {
                    if (factory == null)
                    {
                        // Fallback used when no factory was set, and it is stored, so later calls
                        // reuse it.
                        factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    
                    helper = factory.getHelper(context);
                }
            }
        }
        
        return helper;
    }
    
    public final void close()
    {
        synchronized (this)
        {
            if (helper != null)
            {
                try
                {
                    helper.close();
                }
                catch (NullPointerException npe)
                {
                    // ignore
                }
                // Cleared even when close threw a NullPointerException, so the next getHelper
                // always builds a new helper.
                helper = null;
            }
        }
    }
   
}
