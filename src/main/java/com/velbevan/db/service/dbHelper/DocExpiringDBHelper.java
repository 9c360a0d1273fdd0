/*
 * Holds the create statement for a table of expiring document records and runs it from the
 * DBHelper callbacks: onCreate on a new database, and onUpgrade only when the old version is below
 * 350.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocExpiringDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_expiring_";

    /**
     * Column names are written inline, with no constants class, so code reading or writing this
     * table must spell them exactly as here, including remote_path, local_path, file_size and
     * name_path, which have no trailing underscore. id_ alone is the key, so each record needs a
     * distinct id_, and the four blob columns hold raw bytes.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + "id_" + " text "
            + " primary key "
            + "," + "volume_id_" + " text "
            + "," + "volume_type_" + " text "
            + "," + "owner_code_" + " text "
            + "," + "parent_id_" + " text "
            + "," + "domain_id_" + " integer "
            + "," + "name_" + " text "
            + "," + "display_name_" + " text "
            + "," + "file_type_" + " text "
            + "," + "remote_path" + " text "
            + "," + "local_path" + " text "
            + "," + "mime_type_" + " text "
            + "," + "doc_type_" + " text "
            + "," + "file_size" + " integer "
            + "," + "extension_" + " text "
            + "," + "pinyin_" + " text "
            + "," + "initial_" + " text "
            + "," + "state_" + " text "
            + "," + "create_time_" + " integer "
            + "," + "last_modify_time_" + " integer "
            + "," + "expired_time_" + " integer "
            + "," + "md5_" + " text "
            + "," + "index_" + " text "
            + "," + "searchable_" + " text "
            + "," + "name_path" + " text "
            + "," + "owner_id_" + " text "
            + "," + "owner_name_" + " text "
            + "," + "owner_username_" + " text "
            + "," + "shared_" + " text "
            + "," + "favorite_" + " text "
            + "," + "downloads_" + " integer "
            + "," + "meta_data_" + " blob "
            + "," + "extension1_" + " blob "
            + "," + "extension2_" + " blob "
            + "," + "extension3_" + " blob "
            + " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An oldVersion of 349 creates the table, while 350 or more leaves the schema as it is.
        if (oldVersion < 350) {
            db.execSQL(SQL_EXEC);
        }
    }
}
