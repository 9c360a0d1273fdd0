/*
 * Maps Organization objects to rows of organization_ and back, one row per org code.
 * getContentValues and fromCursor copy the same ten fields under the DBColumn names, so a field
 * added to one must also go into the other and into SQL_EXEC. onUpgrade runs the
 * create-if-not-exists statement, which makes a missing table but adds no columns to an existing
 * one.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.db.SQLiteDatabase;

/**
 * The organizations known locally, one row per org code.
 */
public class OrganizationDBHelper implements DBHelper {

    public static final String TABLE_NAME = "organization_";

    /**
     * org_code_ is the primary key, so each org code appears at most once, while org_id_ is only a
     * plain column. The times and sort order are integers, and capital and status are text.
     */
    private static final String SQL_EXEC = "create table if not exists " + TABLE_NAME + " ( "
            + DBColumn.ORG_CODE + " text primary key "
            + "," + DBColumn.ORG_ID + " text "
            + "," + DBColumn.DOMAIN_ID + " text "
            + "," + DBColumn.NAME + " text "
            + "," + DBColumn.OWNER + " text "
            + "," + DBColumn.CREATE_TIME + " integer "
            + "," + DBColumn.SORT_ORDER + " integer "
            + "," + DBColumn.REGISTERED_TIME + " integer "
            + "," + DBColumn.REGISTERED_CAPITAL + " text "
            + "," + DBColumn.REGISTERED_STATUS + " text "
            + " ) ";

    public static class DBColumn {

        public static final String ORG_CODE = "org_code_";

        public static final String ORG_ID = "org_id_";

        public static final String DOMAIN_ID = "domain_id_";

        public static final String NAME = "name_";

        public static final String OWNER = "owner_";

        public static final String CREATE_TIME = "create_time_";

        public static final String SORT_ORDER = "sort_order_";

        public static final String REGISTERED_TIME = "registered_time_";

        public static final String REGISTERED_CAPITAL = "registered_capital_";

        public static final String REGISTERED_STATUS = "registered_status_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_EXEC);
    }

    /**
     * Every field is put, null ones too, so a write with these values sets every column of the
     * row, and a null field becomes a NULL column.
     */
    public static ContentValues getContentValues(Organization organization) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.ORG_CODE, organization.mOrgCode);
        cv.put(DBColumn.ORG_ID, organization.mId);
        cv.put(DBColumn.DOMAIN_ID, organization.mDomainId);
        cv.put(DBColumn.NAME, organization.mName);
        cv.put(DBColumn.OWNER, organization.mOwner);
        // mCreated goes into create_time_ and registrationTime into registered_time_; fromCursor
        // reads both integer columns back with getLong.
        cv.put(DBColumn.CREATE_TIME, organization.mCreated);
        cv.put(DBColumn.SORT_ORDER, organization.sortOrder);
        cv.put(DBColumn.REGISTERED_TIME, organization.registrationTime);
        cv.put(DBColumn.REGISTERED_CAPITAL, organization.registeredCapital);
        cv.put(DBColumn.REGISTERED_STATUS, organization.registeredStatus);
        return cv;
    }

    /**
     * Builds a new Organization from the cursor's current row. The cursor must already be
     * positioned on a row, and its query must select every column read here, because each column
     * is looked up by name and the index is not checked.
     */
    public static Organization fromCursor(Cursor cursor) {
        Organization organization = new Organization();
        organization.mOrgCode = cursor.getString(cursor.getColumnIndex(DBColumn.ORG_CODE));
        organization.mId = cursor.getString(cursor.getColumnIndex(DBColumn.ORG_ID));
        organization.mDomainId = cursor.getString(cursor.getColumnIndex(DBColumn.DOMAIN_ID));
        organization.mName = cursor.getString(cursor.getColumnIndex(DBColumn.NAME));
        organization.mOwner = cursor.getString(cursor.getColumnIndex(DBColumn.OWNER));
        organization.mCreated = cursor.getLong(cursor.getColumnIndex(DBColumn.CREATE_TIME));
        // sort_order_ is read back as an int, so it matches the int sortOrder written by
        // getContentValues.
        organization.sortOrder = cursor.getInt(cursor.getColumnIndex(DBColumn.SORT_ORDER));
        organization.registrationTime = cursor.getLong(cursor.getColumnIndex(DBColumn.REGISTERED_TIME));
        organization.registeredCapital = cursor.getString(cursor.getColumnIndex(DBColumn.REGISTERED_CAPITAL));
        organization.registeredStatus = cursor.getString(cursor.getColumnIndex(DBColumn.REGISTERED_STATUS));
        return organization;
    }
}
