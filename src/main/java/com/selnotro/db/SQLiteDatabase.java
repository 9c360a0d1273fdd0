// Stand-in for the encrypted SQLite library: delegates to android.database.sqlite, the keys are not used for encryption.
package com.selnotro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Wraps a platform android.database.sqlite.SQLiteDatabase and forwards each call to it unchanged.
 */
public class SQLiteDatabase {

    /**
     * Same value as the platform constant, so it can be passed straight to insertWithOnConflict.
     */
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    /**
     * Package-private, so only classes in com.selnotro.db, such as BaseDatabaseHelper, can wrap a
     * database.
     */
    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        mDatabase.execSQL(sql, bindArgs);
    }

    /**
     * The caller must close the returned cursor, as tableExists does in its finally block.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        return mDatabase.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    /**
     * A null whereClause deletes every row, which is how removeAll clears a table.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    /**
     * Call setTransactionSuccessful before endTransaction (usually in a finally), or
     * endTransaction rolls the changes back.
     */
    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }
}
