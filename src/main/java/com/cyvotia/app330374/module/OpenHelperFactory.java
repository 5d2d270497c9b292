/*
 * ORMLite helper factory that builds an AppDatabaseHelper from the database name and version held
 * on its DatabaseModule. Both values are read at each getHelper call, so the module's latest
 * values are used.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.db.AppDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class OpenHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {
    private DatabaseModule module;

    OpenHelperFactory(DatabaseModule module) {
        this.module = module;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        return new AppDatabaseHelper(context, module.databaseName, module.dbVersion);
    }
}
