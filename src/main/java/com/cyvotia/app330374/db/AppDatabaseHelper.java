/*
 * Opens the ORMLite-backed SQLite database and builds its schema from bundled XML scripts.
 * Creation runs db_create.xml and then calls onUpgrade itself, while upgrades run db_update.xml
 * only when the new version is higher than the old one.
 */
package com.cyvotia.app330374.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.error.AppRuntimeException;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.statement.SqliteScript;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class AppDatabaseHelper extends OrmLiteSqliteOpenHelper
{

	/**
	 * Kept so both callbacks can read the script assets.
	 */
	private Context context;
	private String name;
	
	public AppDatabaseHelper(Context context, String name, int version)
	{
	    super(context, name, null, version);
	    this.context = context;
	    this.name = name;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
	    ServiceModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + name);
	    SqliteScript script = new SqliteScript(database, "db_create.xml");

	    try
	    {
	        // A script that cannot be read fails the creation, so it runs again on the next open.
	        script.runAsset(context);
	    }
	    catch (AppRuntimeException e)
	    {
	        ErrorReporter.logException(e);
	        throw new RuntimeException(e);
	    }

	    // Passing oldVersion 1 and newVersion 0 fails the newVersion > oldVersion check, so this
	    // call only logs and db_update.xml is not run at creation.
	    onUpgrade(database, connectionSource, 1, 0);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
	    ServiceModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

	    // Equal or lower versions skip the script, so a downgrade from 3 to 2 changes nothing.
	    if (newVersion > oldVersion)
	    {
	        SqliteScript script = new SqliteScript(database, "db_update.xml");

	        try
	        {
	            script.runAsset(context);
	        }
	        catch (AppRuntimeException e)
	        {
	            // Unlike creation, a failed update script is only logged and not rethrown, so the
	            // open still completes and the database is recorded at the new version.
	            ErrorReporter.logException(e);
	        }
	    }

	}

}
