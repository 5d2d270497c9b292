package com.cyvotia.app330374.statement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Executor for SQLite databases.
 */
public final class SqliteScript extends AssetScriptExecutor {
    private SQLiteDatabase database;

    /**
     * Constructor taking an SQLite database object, together with the asset file that represents the scripts
     * to apply.
     *
     * @param database the SQLite database object
     * @param assetFile the path to the file in the asset folder
     */
    public SqliteScript(SQLiteDatabase database, String assetFile) {
        super(assetFile);
        this.database = database;
    }

    /**
     * @see com.cyvotia.app330374.statement.ScriptExecutor#query(String)
     */
    @Override
    public final QueryResult query(String query) {
        // The returned result takes over the cursor and moves it to the first row, so the caller
        // must close it. No bind arguments are passed, so the text must hold no placeholders.
        Cursor cursor = database.rawQuery(query, null);
        return new CursorResult(cursor);
    }

    /**
     * @see com.cyvotia.app330374.statement.ScriptExecutor#execute(String)
     */
    @Override
    public final void execute(String statement) {
        // Each call compiles a fresh statement, runs it once and closes it.
        SQLiteStatement stmt = database.compileStatement(statement);
        try {
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * @see com.cyvotia.app330374.statement.ScriptExecutor#executeUpdate(String)
     */
    @Override
    public final void executeUpdate(String update) {
        SQLiteStatement stmt = database.compileStatement(update);
        try {
            stmt.execute();
        } finally {
            stmt.close();
        }
    }
}
