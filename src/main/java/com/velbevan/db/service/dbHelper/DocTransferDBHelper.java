/*
 * Defines a table of transfer records and creates it on a new database, or on an upgrade from a
 * version below 350. Column names come from DBColumn, so the create statement and any query built
 * from those constants share identical strings.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocTransferDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_transfer_";

    /**
     * transfer_id is the only primary key, so item_id_ may repeat across rows. state_, progress_,
     * file_size_ and finish_time_ are integers, while digest_, file_sum_ and the three extension
     * columns are text.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.TRANSFER_ID + " text "// transferId
            + " primary key "
            + "," + DBColumn.ITEM_ID + " text "
            + "," + DBColumn.VOLUME_ID + " text "
            + "," + DBColumn.VOLUME_TYPE + " text "
            + "," + DBColumn.OWNER_CODE + " text "
            + "," + DBColumn.DISPLAY_NAME + " text "
            + "," + DBColumn.STATE + " integer "
            + "," + DBColumn.PROGRESS + " integer "
            + "," + DBColumn.FILE_SZIE + " integer "
            + "," + DBColumn.DIGEST + " text "
            + "," + DBColumn.FILE_SUM + " text "
            + "," + DBColumn.FINISH_TIME + " integer "
            + "," + DBColumn.LOCAL_PATH + " text "
            + "," + DBColumn.TRANSFER_TAG + " text "
            + "," + DBColumn.EXTENSION1 + " text "
            + "," + DBColumn.EXTENSION2 + " text "
            + "," + DBColumn.EXTENSION3 + " text "
            + " ) ";

    /**
     * The string value, not the constant's name, is what reaches SQL. For example, FILE_SZIE
     * yields the column file_size_, and TRANSFER_ID yields transfer_id without a trailing
     * underscore.
     */
    public static class DBColumn {

        public static final String TRANSFER_ID = "transfer_id";

        public static final String ITEM_ID = "item_id_";

        public static final String VOLUME_ID = "volume_id_";

        public static final String VOLUME_TYPE = "volume_type_";

        public static final String OWNER_CODE = "owner_code_";

        public static final String DISPLAY_NAME = "display_name_";

        public static final String STATE = "state_";

        public static final String PROGRESS = "progress_";

        public static final String FILE_SZIE = "file_size_";

        public static final String DIGEST = "digest_";

        public static final String FILE_SUM = "file_sum_";

        public static final String FINISH_TIME = "finish_time_";

        public static final String LOCAL_PATH = "local_path_";

        public static final String TRANSFER_TAG = "transfer_tag_";

        public static final String EXTENSION1 = "extension1_";

        public static final String EXTENSION2 = "extension2_";

        public static final String EXTENSION3 = "extension3_";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An oldVersion of 349 creates the table, while 350 or more leaves the database untouched.
        if (oldVersion < 350) {
            db.execSQL(SQL_EXEC);
        }
    }
}
