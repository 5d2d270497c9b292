/*
 * Opens the app's ORMLite database, using a name and version taken from settings. It installs an
 * OpenHelperFactory that reads this module's package-visible databaseName and dbVersion fields, so
 * those are set before the helper is requested. When a helper is obtained and the configured name
 * is used, it starts a FeedTrimTask. isEnabled returns false for this module.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.db.DatabaseHelperHolder;
import com.cyvotia.app330374.feed.FeedTrimTask;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.util.Base64;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends Module {
    /**
     * Read by OpenHelperFactory.getHelper, which is why these fields are not private.
     */
    String databaseName;
    int dbVersion;
    private OrmLiteSqliteOpenHelper dbHelper;
    private FeedTrimTask feedTrimTask = null;
    private boolean useRandomName = false;

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean init(Context context) {
        dbVersion = SystemManager.getInstance().getConfiguration().getSettings().getInt("db.version", 1);

        if (useRandomName) {
            databaseName = Base64.encodeToString(String.valueOf(Math.random()).getBytes());
        } else {
            databaseName = SystemManager.getInstance().getConfiguration().getSettings().getString("db.name", "cyvotia.db");
        }

        OpenHelperFactory factory = new OpenHelperFactory(this);
        // The factory is installed before getHelper, so the helper is built with the name and
        // version set just above.
        DatabaseHelperHolder.getInstance().setFactory(factory);
        dbHelper = DatabaseHelperHolder.getInstance().getHelper(context);

        if (dbHelper != null && !useRandomName) {
            // Cancels a trim task left from an earlier start before starting a new one.
            if (feedTrimTask != null) {
                feedTrimTask.cancel(true);
            }

            feedTrimTask = new FeedTrimTask();
            feedTrimTask.execute(new Context[] {context});
        }

        // A null helper leaves the module unstarted, so a later start calls init again.
        return dbHelper != null;
    }

    @Override
    protected final void release(Context context) throws IOException {
        // Any exception from cancelling or closing is logged rather than thrown, and the DAO cache
        // is cleared either way.
        try {
            if (feedTrimTask != null) {
                feedTrimTask.cancel(true);
                feedTrimTask = null;
            }

            DatabaseHelperHolder.getInstance().close();
        }
        catch (Exception e) {
            ErrorReporter.logException(e);
        }
        finally {
           DaoManager.clearCache();
        }

        super.release(context);
    }

    public final OrmLiteSqliteOpenHelper getDbHelper() {
        return dbHelper;
    }
}
