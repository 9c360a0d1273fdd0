/*
 * Stores one content string per workbench and card pair, and wraps the rows back into
 * IWorkbenchCardContent objects. SQL_EXEC has no "if not exists", so it must only run where the
 * table is absent: onCreate runs it on a new database, and onUpgrade runs it through
 * BaseDatabaseHelper.createTable only when oldVersion is below 500. fromCursor filters rows by
 * workbench, so a caller can scan a result that mixes workbenches.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent;
import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

/**
 * The data of the workbench cards: one row per card of a workbench, a second write of the pair replaces it.
 */
public class WorkbenchCardDataDbHelper implements DBHelper {

    public static final String TABLE_NAME = "workbench_card_data_";

    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.WORKBENCH_ID + " text "
            + "," + DBColumn.CARD_ID + " text "
            + "," + DBColumn.CONTENT + " text "
            + ", primary key  ( " + DBColumn.WORKBENCH_ID + "," + DBColumn.CARD_ID + " ) " + " ) ";

    public static class DBColumn {

        public static final String WORKBENCH_ID = "workbench_id_";

        public static final String CARD_ID = "card_id_";

        public static final String CONTENT = "content_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, upgrading from version 480 creates the table, while upgrading from 500 or
        // later runs nothing.
        if (oldVersion < 500) {
            BaseDatabaseHelper.createTable(db, SQL_EXEC);
        }
    }

    public static ContentValues getContentValue(IWorkbenchCardContent content) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.WORKBENCH_ID, content.getWorkbenchId());
        cv.put(DBColumn.CARD_ID, content.getCardId());
        cv.put(DBColumn.CONTENT, content.getContent());
        return cv;
    }

    /**
     * The row's card content, or null when the row belongs to another workbench than the given one.
     */
    public static IWorkbenchCardContent fromCursor(Cursor cursor, Workbench workbench) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // query, instead of returning -1.
        String workbenchId = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.WORKBENCH_ID));
        // workbench.getId() is the receiver of equals, so a null workbench id throws, while a null
        // stored id simply returns null.
        if (!workbench.getId().equals(workbenchId)) {
            return null;
        }
        String cardId = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.CARD_ID));
        String content = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.CONTENT));
        // The returned object holds the three values read now, so it stays usable after the cursor
        // moves on or is closed.
        return new IWorkbenchCardContent() {
            @Override
            public String getWorkbenchId() {
                return workbenchId;
            }

            @Override
            public String getCardId() {
                return cardId;
            }

            @Override
            public String getContent() {
                return content;
            }
        };
    }
}
