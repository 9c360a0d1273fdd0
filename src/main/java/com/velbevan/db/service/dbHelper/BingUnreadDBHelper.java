package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

/**
 * Table unread_bing_: per bing, the ids the login user has not read (the bing itself until it is
 * confirmed, and the unread replies), typed by BingRoomReplyNotice.
 */
public class BingUnreadDBHelper implements DBHelper {

    public static final String TABLE_NAME = "unread_bing_";

    private static final String SQL_EXEC = "create table if not exists " + TABLE_NAME + " ( "
            + DBColumn.BING_ID + " text "
            + "," + DBColumn.UNREAD_ID + " text "
            + "," + DBColumn.TYPE + " integer "
            + ", primary key ( " + DBColumn.BING_ID + "," + DBColumn.UNREAD_ID + " ) ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_EXEC);
    }

    public class DBColumn {
        public static final String BING_ID = "bing_id_";
        public static final String UNREAD_ID = "unread_id_";
        public static final String TYPE = "type_";
    }
}
