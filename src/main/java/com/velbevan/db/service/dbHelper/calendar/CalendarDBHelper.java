/*
 * Maps calendars between the SQLite table "calendars_" and CalendarDetailData objects. onCreate
 * and onUpgrade create the table. fromCursor turns one cursor row into a CalendarDetailData with a
 * nested CalendarOwnerData. getContentValues turns such an object back into a ContentValues row
 * for writing. The DBColumn names are shared by the schema string, the reader and the writer. The
 * user_id column is filled from the current login rather than from the object, so each account
 * keeps its own copy of a calendar.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarOwnerData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.W6sKt;

public class CalendarDBHelper implements DBHelper {
    private static final String TAG = CalendarDBHelper.class.getSimpleName();
    public static final String TABLE_NAME = "calendars_";
    /**
     * The composite key (calendar_id, user_id) allows one row per calendar per logged-in account.
     * Writing the same calendar under another login adds a second row rather than replacing the
     * first. Time columns are integers read back with getLong, and disabled and selected are
     * integer codes.
     */
    private static final String SQL_EXEC = "create table "+TABLE_NAME+" ( " +
            DBColumn.CALENDAR_ID + " text ," +
            DBColumn.USER_ID + " text ," +
            DBColumn.DOMAIN_ID + " text ," +
            DBColumn.SUMMARY + " text ," +
            DBColumn.OWNER_DOMAIN_ID + " text ," +
            DBColumn.OWNER_USER_ID + " text ," +
            DBColumn.OWNER_USERNAME + " text ," +
            DBColumn.OWNER_NAME + " text ," +
            DBColumn.DESCRIPTION + " text ," +
            DBColumn.CREATE_TIME + " integer ," +
            DBColumn.MODIFY_TIME + " integer ," +
            DBColumn.DISABLED + " integer ," +
            DBColumn.REFRESH_TIME + " integer ," +
            DBColumn.SELECTED + " integer ," +
            DBColumn.COLOR + " text , " +
            "primary key  ( " +
            DBColumn.CALENDAR_ID + "," + DBColumn.USER_ID +
            " )  ) ";


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 490 do not yet have this table, so it is created here, while new
        // installs get it from onCreate. At 490 or later nothing happens. The statement has no IF
        // NOT EXISTS, so it relies on the table being absent below 490.
        if (oldVersion < 490) {
            db.execSQL(SQL_EXEC);
        }

    }

    /**
     * These names are used by the CREATE statement, fromCursor and getContentValues. Changing one
     * alters only tables created afterwards, because existing SQLite tables keep the column names
     * they were created with.
     */
    public class DBColumn {

        public static final String CALENDAR_ID = "calendar_id";
        public static final String USER_ID = "user_id";

        public static final String DOMAIN_ID = "domain_id";
        public static final String SUMMARY = "summary";

        public static final String OWNER_DOMAIN_ID = "owner_domain_id";
        public static final String OWNER_USER_ID = "owner_user_id";
        public static final String OWNER_USERNAME = "owner_username";
        public static final String OWNER_NAME = "owner_name";

        public static final String DESCRIPTION = "description";


        public static final String CREATE_TIME = "create_time";
        public static final String MODIFY_TIME = "modify_time";
        public static final String REFRESH_TIME = "refresh_time";
        public static final String DISABLED = "disabled";

        public static final String SELECTED = "selected";

        public static final String COLOR = "color";
    }

    /**
     * Reads the row the cursor is currently on, so the caller must have moved it to a valid
     * position first. Each column is looked up by name, and Android's getColumnIndex returns -1
     * for a column missing from the projection. In that case the field keeps its default, so a
     * query selecting only some columns still works. An owner object is always created and
     * attached, even when no owner columns are present.
     */
    public static CalendarDetailData fromCursor(final Cursor cursor) {
        CalendarDetailData calendarDetailData = new CalendarDetailData();
        int columnIndex = cursor.getColumnIndex(DBColumn.CALENDAR_ID);
        if (columnIndex != -1) {
            calendarDetailData.calendarId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.USER_ID);
        if (columnIndex != -1) {
            calendarDetailData.userId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.DOMAIN_ID);
        if (columnIndex != -1) {
            calendarDetailData.domainId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.SUMMARY);
        if (columnIndex != -1) {
            calendarDetailData.summary = cursor.getString(columnIndex);
        }

        CalendarOwnerData calendarOwnerData = new CalendarOwnerData();
        columnIndex = cursor.getColumnIndex(DBColumn.OWNER_DOMAIN_ID);
        if (columnIndex != -1) {
            calendarOwnerData.domainId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.OWNER_USER_ID);
        // owner_user_id fills both owner.userId and the flat ownerUserId field, and owner_name
        // below fills both owner.name and ownerName. A change to one copy must be made to the
        // other.
        if (columnIndex != -1) {
            calendarOwnerData.userId = cursor.getString(columnIndex);
            calendarDetailData.ownerUserId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.OWNER_USERNAME);
        if (columnIndex != -1) {
            calendarOwnerData.username = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.OWNER_NAME);
        if (columnIndex != -1) {
            calendarOwnerData.name = cursor.getString(columnIndex);
            calendarDetailData.ownerName = cursor.getString(columnIndex);
        }
        calendarDetailData.owner = calendarOwnerData;

        columnIndex = cursor.getColumnIndex(DBColumn.DESCRIPTION);
        if (columnIndex != -1) {
            calendarDetailData.description = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.CREATE_TIME);
        if (columnIndex != -1) {
            calendarDetailData.createTime = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.MODIFY_TIME);
        if (columnIndex != -1) {
            calendarDetailData.modifyTime = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.REFRESH_TIME);
        if (columnIndex != -1) {
            calendarDetailData.refreshTime = cursor.getLong(columnIndex);
        }

        // Both integer columns are converted through CalendarDetailData.valueOf. Note that the
        // selected column feeds the calendarDisabled field.
        columnIndex = cursor.getColumnIndex(DBColumn.DISABLED);
        if (columnIndex != -1) {
            int mode = cursor.getInt(columnIndex);
            calendarDetailData.disabled = CalendarDetailData.valueOf(mode);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.SELECTED);
        if (columnIndex != -1) {
            int mode = cursor.getInt(columnIndex);
            calendarDetailData.calendarDisabled = CalendarDetailData.valueOf(mode);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.COLOR);
        if (columnIndex != -1) {
            calendarDetailData.color = cursor.getString(columnIndex);
        }

        return calendarDetailData;
    }

    /**
     * Builds the row for writing into TABLE_NAME. user_id is taken from the current login, not
     * from calendarDetailData.userId, so a row read back and written again is filed under whoever
     * is logged in at write time. owner must be non-null, because its fields are read directly and
     * a null owner throws NullPointerException.
     */
    public static ContentValues getContentValues(long timeMillis, CalendarDetailData calendarDetailData) {
        ContentValues values = new ContentValues();
        values.put(DBColumn.CALENDAR_ID, calendarDetailData.calendarId);
        values.put(DBColumn.USER_ID, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));
        values.put(DBColumn.DOMAIN_ID, calendarDetailData.domainId);
        values.put(DBColumn.SUMMARY, calendarDetailData.summary);

        values.put(DBColumn.OWNER_DOMAIN_ID, calendarDetailData.owner.domainId);
        values.put(DBColumn.OWNER_USER_ID, calendarDetailData.owner.userId);
        values.put(DBColumn.OWNER_USERNAME, calendarDetailData.owner.username);
        values.put(DBColumn.OWNER_NAME, calendarDetailData.owner.name);

        values.put(DBColumn.DESCRIPTION, calendarDetailData.description);
        values.put(DBColumn.CREATE_TIME, calendarDetailData.createTime);
        values.put(DBColumn.MODIFY_TIME, calendarDetailData.modifyTime);
        // A non-positive timeMillis means "stamp now". For example, 0 or -1 stores TimeUtil's
        // current milliseconds, while 1500 is stored as 1500.
        if (timeMillis <= 0) {
            values.put(DBColumn.REFRESH_TIME, TimeUtil.getCurrentTimeInMillis());
        } else {
            values.put(DBColumn.REFRESH_TIME, timeMillis);
        }
        // The model's disabled and calendarDisabled fields are stored as they are in the disabled
        // and selected columns. fromCursor reads these columns back through
        // CalendarDetailData.valueOf.
        values.put(DBColumn.DISABLED, calendarDetailData.disabled);
        values.put(DBColumn.SELECTED,  calendarDetailData.calendarDisabled);
        //颜色
        values.put(DBColumn.COLOR, calendarDetailData.color);
        return values;
    }
}
