/*
 * Creates the favorite_tag_ table and maps a tag name to and from its rows. Only tag_name_ is
 * written or read, so the two extension columns stay empty.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.db.SQLiteDatabase;
import com.w6s.model.favorite.FavoriteTag;

public class FavoriteTagDBHelper implements DBHelper {

    public static final String TABLE_NAME = "favorite_tag_";

    public static class DBColumn {
        public static final String TAG_NAME = "tag_name_";
        public static final String EXTENSION1 = "extension1_";
        public static final String EXTENSION2 = "extension2_";
    }

    /**
     * There is no primary key or unique constraint, so inserting the same tag name twice stores
     * two rows.
     */
    private static final String SQL_EXEC = String.format("create table %s ( " +
                    "%s text ," +
                    "%s text ," +
                    "%s text  " +
                    ") ", TABLE_NAME,
             DBColumn.TAG_NAME,
             DBColumn.EXTENSION1,
             DBColumn.EXTENSION2);

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Follows the same pattern as the favorites table: the table is created for databases
        // below version 22, and a failing create statement is only logged.
        if (oldVersion < 22) {
            try {
                db.execSQL(SQL_EXEC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ContentValues getContentValues(String favoriteTagName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBColumn.TAG_NAME, favoriteTagName);
        return contentValues;
    }

    /**
     * Returns null when the result has no tag_name_ column, so callers must handle a null tag.
     */
    public static FavoriteTag fromCursor(Cursor cursor) {
        int nameIndex = cursor.getColumnIndex(DBColumn.TAG_NAME);
        if (nameIndex != -1) {
            String name = cursor.getString(nameIndex);
            return new FavoriteTag(name);
        }
        return null;
    }
}
