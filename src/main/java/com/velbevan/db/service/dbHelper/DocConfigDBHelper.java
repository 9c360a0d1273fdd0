/*
 * Defines a per-volume configuration table and creates it through the two DBHelper callbacks. The
 * create statement is built once from the DBColumn constants, so the table and any query built
 * from those constants use the same column strings. onCreate runs it on a new database, and
 * onUpgrade runs the same statement only when the old version is below 350.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocConfigDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_config_";

    /**
     * Rows are keyed by the triple of volume id, volume type and parent id. Two rows may share a
     * volume id and type if their parent ids differ, but a second row with all three values equal
     * violates the key.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.VOLUME_ID + " text "// 虚拟空间
            + "," + DBColumn.VOLUME_TYPE + " text "
            + "," + DBColumn.PARENT_ID + " text "
            + "," + DBColumn.SHARE_ITEM_EXPIRE_AFTER_MILLS + " integer "
            + "," + DBColumn.MAX_SHARE_ITEM_SIZE + " integer "
            + "," + DBColumn.READONLY + " text "
            + "," + DBColumn.WATERMAREK + " text "
            + "," + DBColumn.TOTAL_COUNT + " integer " // 限制数量
            + "," + DBColumn.MAX_SHARE_ITEMS + " integer " // 分享次数, 限制发多少次
            + "," + DBColumn.MAX_FILE_SIZE + " integer " // 文件尺寸
            + "," + DBColumn.TOTAL_SIZE + " integer "
            + "," + DBColumn.SHARE_ITEM_DEFAULT_MILLS + " integer "
            + "," + DBColumn.EXPIRE_AFTER_MILLIS + " integer "
            + "," + DBColumn.SHAREABLE + " text "
            + ", primary key "
            + " ( " + DBColumn.VOLUME_ID + "," + DBColumn.VOLUME_TYPE + "," + DBColumn.PARENT_ID  + " ) "
            + " ) ";

    /**
     * Column name strings. Editing one changes the name only in tables created afterwards, because
     * an existing table keeps the columns it was built with.
     */
    public static class DBColumn {

        public static final String VOLUME_ID = "volume_id_";

        public static final String VOLUME_TYPE = "volume_type_";

        public static final String PARENT_ID = "parent_id_";

        public static final String SHARE_ITEM_EXPIRE_AFTER_MILLS = "share_item_expire_after_mills_";

        public static final String MAX_SHARE_ITEM_SIZE = "max_share_item_size_";

        public static final String READONLY = "readonly_";

        public static final String WATERMAREK = "watermark_";

        public static final String TOTAL_COUNT = "total_count_";

        public static final String MAX_SHARE_ITEMS = "max_share_items";

        public static final String MAX_FILE_SIZE = "max_file_size_";

        public static final String TOTAL_SIZE = "total_size_";

        public static final String SHARE_ITEM_DEFAULT_MILLS = "share_item_default_mills_";

        public static final String EXPIRE_AFTER_MILLIS = "expire_after_mills_";

        public static final String SHAREABLE = "shareable_";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // For example, an oldVersion of 349 creates the table, while 350 or higher changes nothing
        // here, whatever newVersion is.
        if (oldVersion < 350) {
            db.execSQL(SQL_EXEC);
        }
    }
}
