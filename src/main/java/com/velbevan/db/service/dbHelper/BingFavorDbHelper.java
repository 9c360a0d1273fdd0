/*
 * Stores favorited message ids in a one-column table keyed by id, with helpers that turn an id
 * into ContentValues and read it back from a cursor. onUpgrade runs the same create statement as
 * onCreate for databases older than version 12.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;

public class BingFavorDbHelper implements DBHelper {
    private static final String TAG = BingFavorDbHelper.class.getName();
    public static final String TABLE_NAME = "bing_message_favor_";
    private static final String SQL_EXEC ="create table bing_message_favor_ (" +
            " msg_id_ text " +
            ", primary key  ( msg_id_ )  " +
            ") ";



    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "sql = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement has no if-not-exists clause, so it runs only for versions below 12.
        if (oldVersion < 12) {
            db.execSQL(SQL_EXEC);
        }
    }

    public static ContentValues getContentValues(String msgId) {
        ContentValues cv = new ContentValues();

        cv.put(DBColumn.MSG_ID, msgId);

        return cv;
    }

    /**
     * Returns an empty string when the cursor has no msg_id_ column.
     */
    public static String fromCursor(Cursor cursor) {
        String id = "";
        int dataIndex = cursor.getColumnIndex(DBColumn.MSG_ID);
        if (dataIndex != -1) {
            id = cursor.getString(dataIndex);
        }

        return id;
    }

    public class DBColumn {
        public static final String MSG_ID = "msg_id_";
    }
}
