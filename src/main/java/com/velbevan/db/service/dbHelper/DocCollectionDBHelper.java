/*
 * Defines the doc_collection_ table. Each row ties an item, keyed by id_, to a collection type and
 * holds the item's name, owner, path, times, pinyin and cost fields. SQL_EXEC is built from the
 * DBColumn names and is public, so other code can run the same statement. onCreate creates the
 * table for new databases and onUpgrade creates it for databases older than 350.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocCollectionDBHelper implements DBHelper {
    public static final String TABLE_NAME = "doc_collection_";
    /**
     * The key is the pair id_ and collection_type_, so one item can be stored once per collection
     * type, and a second row with the same pair violates the key. The three extension columns have
     * different types: text, blob and integer.
     */
    public static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.ID + " text "
            + "," + DBColumn.VOLUME_ID + " text "
            + "," + DBColumn.VOLUME_TYPE + " text "
            + "," + DBColumn.OWNER_CODE + " text "
            + "," + DBColumn.OWNER_ID + " text "
            + "," + DBColumn.COLLECTION_ID + " text "
            + "," + DBColumn.COLLECTION_TYPE + " text "
            + "," + DBColumn.ITEM_NAME + " text "
            + "," + DBColumn.ITEM_TYPE + " text "
            + "," + DBColumn.ITEM_OWNER_ID + " text "
            + "," + DBColumn.ITEM_OWNER + " text "
            + "," + DBColumn.ITEM_FILE_TYPE + " text "
            + "," + DBColumn.ITEM_NAME_PATH + " text "
            + "," + DBColumn.ITEM_CREATE_TIME + " integer "
            + "," + DBColumn.ITEM_EXPIRE_TIME + " integer "
            + "," + DBColumn.ITEM_PINYIN + " text "
            + "," + DBColumn.ITEM_INITIAL + " text "
            + "," + DBColumn.COST + " integer "
            + "," + DBColumn.FAVORITE_TIME + " integer "
            + "," + DBColumn.REACHABLE + " text "
            + "," + DBColumn.EXTENSION1 + " text "
            + "," + DBColumn.EXTENSION2 + " blob "
            + "," + DBColumn.EXTENSION3 + " integer "
            + ", primary key " + " ( " + DBColumn.ID + "," + DBColumn.COLLECTION_TYPE + " ) "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // As in onCreate, the plain statement is used, so databases below 350 must not already
        // hold this table.
        if (350 > oldVersion) {
            db.execSQL(SQL_EXEC);
        }
    }

    /**
     * Column names for SQL_EXEC. item_pinyin and item_initial lack the trailing underscore the
     * others carry, so code that queries them must match them exactly.
     */
    public class DBColumn {
        public static final String ID = "id_";
        public static final String VOLUME_ID = "volume_id_";
        public static final String OWNER_CODE = "owner_code_";
        public static final String OWNER_ID = "owner_id_";
        public static final String VOLUME_TYPE = "volume_type_";
        public static final String COLLECTION_ID = "collection_id_";
        public static final String COLLECTION_TYPE = "collection_type_";
        public static final String ITEM_NAME = "item_name_";
        public static final String ITEM_TYPE = "item_type_";
        public static final String ITEM_OWNER_ID = "item_owner_id_";
        public static final String ITEM_NAME_PATH = "item_name_path_";
        public static final String ITEM_OWNER = "item_owner_";
        public static final String ITEM_FILE_TYPE = "item_file_type_";
        public static final String ITEM_CREATE_TIME = "item_create_time_";
        public static final String ITEM_EXPIRE_TIME = "item_expire_time_";
        public static final String ITEM_PINYIN = "item_pinyin";
        public static final String ITEM_INITIAL = "item_initial";
        public static final String COST = "cost_";
        public static final String FAVORITE_TIME = "favorite_time_";
        public static final String REACHABLE = "reachable_";
        public static final String EXTENSION1 = "extension1_";
        public static final String EXTENSION2 = "extension2_";
        public static final String EXTENSION3 = "extension3_";

    }
}
