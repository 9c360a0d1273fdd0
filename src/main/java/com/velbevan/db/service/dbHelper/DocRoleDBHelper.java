/*
 * Declares a role table keyed by a single id_ column and creates it from the DBHelper callbacks,
 * taking column names from the nested DBColumn constants.
 */
package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

public class DocRoleDBHelper implements DBHelper {

    public static final String TABLE_NAME = "doc_role_";

    /**
     * Each row is unique by id_. parent_id_ and owner_id_ are plain text columns with no foreign
     * key, so the schema does not tie them to an existing row. acl_, sort_ and refresh_time_ are
     * integers, and the remaining flag columns are text.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.ID + " text "
            + " primary key "
            + "," + DBColumn.PARENT_ID + " text "
            + "," + DBColumn.OWNER_ID + " text "
            + "," + DBColumn.DOMAIN_ID + " text "
            + "," + DBColumn.NAME + " text "
            + "," + DBColumn.PROPERTY + " text "
            + "," + DBColumn.ACL + " integer "
            + "," + DBColumn.SORT + " integer "
            + "," + DBColumn.SYSTEM + " text "
            + "," + DBColumn.PINNED + " text "
            + "," + DBColumn.EXPANDED + " text "
            + "," + DBColumn.DISABLED + " text "
            + "," + DBColumn.REFRESH_TIME + " integer "
            + " ) ";

    public static class DBColumn {

        public static final String ID = "id_";

        public static final String PARENT_ID = "parent_id_";

        public static final String OWNER_ID = "owner_id_";

        public static final String DOMAIN_ID = "domain_id_";

        public static final String NAME = "name_";

        public static final String PROPERTY = "property_";

        public static final String ACL = "acl_";

        public static final String SORT = "sort_";

        public static final String SYSTEM = "system_";

        public static final String PINNED = "pinned_";

        public static final String EXPANDED = "expanded_";

        public static final String DISABLED = "disabled_";

        public static final String REFRESH_TIME = "refresh_time_";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrading from any version below 350 creates the table; upgrading from 350 onward runs
        // nothing here.
        if (oldVersion < 350) {
            db.execSQL(SQL_EXEC);
        }
    }
}
