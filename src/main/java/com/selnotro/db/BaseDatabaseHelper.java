// Stand-in for the encrypted SQLite library's open helper: delegates to android.database.sqlite, the keys are not used for encryption.
package com.selnotro.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        onCreate(new SQLiteDatabase(db));
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
    }

    public SQLiteDatabase getStrategyWritableDatabase(String key) {
        return new SQLiteDatabase(getWritableDatabase());
    }

    public SQLiteDatabase getStrategyReadableDatabase(String key) {
        return new SQLiteDatabase(getReadableDatabase());
    }

    /**
     * Creates the table; a table that exists already is left as it is.
     */
    public static void createTable(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the column; a column that exists already is left as it is.
     */
    public static void addColumnToTable(SQLiteDatabase db, String table, String column, String type) {
        try {
            db.execSQL("alter table " + table + " add column " + column + " " + type);
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
    }
}
