/*
 * Stores which user belongs to which organization, one row per user and org code pair, and
 * getContentValues turns an OrgRelationship into such a row. onCreate and onUpgrade run the same
 * create-if-not-exists statement, so an upgrade adds the table only when it is missing.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;

import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.db.SQLiteDatabase;

/**
 * Which user belongs to which organization.
 */
public class OrgRelationshipDBHelper implements DBHelper {

    public static final String TABLE_NAME = "org_relationship_";

    /**
     * The composite key lets a user appear under many orgs and an org hold many users, but each
     * pair only once. type_ is not part of the key, so a second write of a pair has to be resolved
     * by the insert call's conflict handling.
     */
    private static final String SQL_EXEC = "create table if not exists " + TABLE_NAME + " ( "
            + DBColumn.USER_ID + " text "
            + "," + DBColumn.ORG_CODE + " text "
            + "," + DBColumn.TYPE + " integer "
            + ", primary key ( " + DBColumn.USER_ID + "," + DBColumn.ORG_CODE + " ) "
            + " ) ";

    public static class DBColumn {

        public static final String USER_ID = "user_id_";

        public static final String ORG_CODE = "org_code_";

        public static final String TYPE = "type_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_EXEC);
    }

    public static ContentValues getContentValues(OrgRelationship orgRelationship) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.USER_ID, orgRelationship.mUserId);
        cv.put(DBColumn.ORG_CODE, orgRelationship.mOrgCode);
        cv.put(DBColumn.TYPE, orgRelationship.mType);
        return cv;
    }
}
