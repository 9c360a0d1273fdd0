/*
 * Defines the schema of the doc_center_ table, a document record keyed by id_. It holds volume,
 * owner, path, type, size, timing, search and sharing fields, plus three spare blob columns. The
 * create statement is assembled from the DBColumn constants, so each constant's value is the real
 * column name. onCreate builds the table on a new database and onUpgrade builds it on databases
 * older than 350; this class has no read or write helpers.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocCenterDBHelper implements DBHelper {

    private static final String TAG = "DocCenterDBHelper";

    public static final String TABLE_NAME = "doc_center_";

    /**
     * Each column is joined with a leading comma, so a new column needs the same comma, name and
     * type form before the closing parenthesis. domain_id_, file_size, downloads_ and the three
     * time columns are declared integer; the rest are text or blob.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.ID + " text  primary key "
            + "," + DBColumn.VOLUME_ID + " text "
            + "," + DBColumn.VOLUME_TYPE + " text "
            + "," + DBColumn.OWNER_CODE + " text "
            + "," + DBColumn.PARENT_ID + " text "
            + "," + DBColumn.DOMAIN_ID + " integer "
            + "," + DBColumn.NAME + " text "
            + "," + DBColumn.DISPLAY_NAME + " text "
            + "," + DBColumn.FILE_TYPE + " text "
            + "," + DBColumn.REMOTE_PATH + " text "
            + "," + DBColumn.LOCAL_PATH + " text "
            + "," + DBColumn.MIME_TYPE + " text "
            + "," + DBColumn.DOC_TYPE + " text "
            + "," + DBColumn.FILE_SIZE + " integer "
            + "," + DBColumn.EXTENSION + " text "
            + "," + DBColumn.PINYIN + " text "
            + "," + DBColumn.INITIAL + " text "
            + "," + DBColumn.STATE + " text "
            + "," + DBColumn.CREATE_TIME + " integer "
            + "," + DBColumn.LAST_MODIFY_TIME + " integer "
            + "," + DBColumn.EXPIRED_TIME + " integer "
            + "," + DBColumn.MD5 + " text "
            + "," + DBColumn.INDEX + " text "
            + "," + DBColumn.SEARCHABLE + " text "
            + "," + DBColumn.NAME_PATH + " text "
            + "," + DBColumn.OWNER_ID + " text "
            + "," + DBColumn.OWNER_NAME + " text "
            + "," + DBColumn.OWNER_USERNAME + " text "
            + "," + DBColumn.SHARED + " text "
            + "," + DBColumn.FAVORITE + " text "
            + "," + DBColumn.DOWNLOADS + " integer "
            + "," + DBColumn.META_DATA + " blob "
            + "," + DBColumn.EXTENSION1 + " blob "
            + "," + DBColumn.EXTENSION2 + " blob "
            + "," + DBColumn.EXTENSION3 + " blob "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New databases get the table straight from the full statement.
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the plain create statement rather than a helper, so it expects that databases below
        // 350 have no doc_center_ table yet. SQLite rejects a second create table with the same
        // name.
        if (350 > oldVersion) { // 版本号升级
            db.execSQL(SQL_EXEC);
        }
    }

    /**
     * Column names used by SQL_EXEC. remote_path, local_path, file_size and name_path have no
     * trailing underscore, and queries must use every name exactly as written.
     */
    public static class DBColumn {
        public static final String ID = "id_";
        public static final String VOLUME_ID = "volume_id_";
        public static final String VOLUME_TYPE = "volume_type_";
        public static final String OWNER_CODE = "owner_code_";
        public static final String PARENT_ID = "parent_id_";
        public static final String DOMAIN_ID = "domain_id_";
        public static final String NAME = "name_";
        public static final String DISPLAY_NAME = "display_name_";
        public static final String FILE_TYPE = "file_type_";
        public static final String REMOTE_PATH = "remote_path";
        public static final String LOCAL_PATH = "local_path";
        public static final String MIME_TYPE = "mime_type_";
        public static final String DOC_TYPE = "doc_type_";
        public static final String FILE_SIZE = "file_size";
        public static final String EXTENSION = "extension_";
        public static final String PINYIN = "pinyin_";
        public static final String INITIAL = "initial_";
        public static final String STATE = "state_";
        public static final String CREATE_TIME = "create_time_";
        public static final String LAST_MODIFY_TIME = "last_modify_time_";
        public static final String EXPIRED_TIME = "expired_time_";
        public static final String MD5 = "md5_";
        public static final String INDEX = "index_";
        public static final String SEARCHABLE = "searchable_";
        public static final String NAME_PATH = "name_path";
        public static final String OWNER_ID = "owner_id_";
        public static final String OWNER_NAME = "owner_name_";
        public static final String OWNER_USERNAME = "owner_username_";
        public static final String SHARED = "shared_";
        public static final String FAVORITE = "favorite_";
        public static final String DOWNLOADS = "downloads_";
        public static final String META_DATA = "meta_data_";
        public static final String EXTENSION1 = "extension1_";
        public static final String EXTENSION2 = "extension2_";
        public static final String EXTENSION3 = "extension3_";
    }
}
