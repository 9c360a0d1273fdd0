/*
 * Creates the discussion_ table, one row per discussion id with the discussion's JSON in data_.
 * onCreate and onUpgrade both use the same "create table if not exists" statement, so running
 * either on a database that already has the table leaves it as it is.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

/**
 * The discussions known locally, one row per discussion id, the discussion kept as its JSON.
 */
public class DiscussionDBHelper implements DBHelper {

    public static final String TABLE_NAME = "discussion_";

    private static final String SQL_EXEC = "create table if not exists " + TABLE_NAME + " ( "
            + DBColumn.DISCUSSION_ID + " text primary key "
            + "," + DBColumn.DATA + " text "
            + " ) ";

    public static class DBColumn {

        public static final String DISCUSSION_ID = "discussion_id_";

        public static final String DATA = "data_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BaseDatabaseHelper.createTable(db, SQL_EXEC);
    }
}
