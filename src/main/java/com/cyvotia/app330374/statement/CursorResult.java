/*
 * Adapts an Android Cursor to QueryResult and tracks whether the cursor currently sits on a row.
 */
package com.cyvotia.app330374.statement;

import android.database.Cursor;

/**
 * Default implementation for result of a query operation (used for SQLITE databases).
 */
public final class CursorResult extends QueryResult {
    private Cursor cursor;
    private boolean hasRow = false;

    public CursorResult(Cursor cursor) {
        this.cursor = cursor;
        // Moving to the first row here means isValid reports whether the query returned anything
        // at all.
        this.hasRow = cursor.moveToFirst();
    }

    @Override
    public final boolean isValid() {
        return this.hasRow;
    }

    @Override
    public final boolean readBoolean() {
        // Reads the second column (index 1) and treats only the value 1 as true. It then advances,
        // so isValid reflects the next row.
        boolean result = cursor.getInt(1) == 1;
        this.hasRow = cursor.moveToNext();
        return result;
    }

    @Override
    public final long readLong() {
        long result = cursor.getLong(1);
        this.hasRow = cursor.moveToNext();
        return result;
    }

    /**
     * @see QueryResult#hasColumn(String)
     */
    @Override
    public final boolean hasColumn(String columnName) {
        // getColumnIndex gives -1 for an unknown column, and this check works even when no row was
        // returned.
        return cursor.getColumnIndex(columnName) >= 0;
    }

    @Override
    public final void close() {
        cursor.close();
    }
}
