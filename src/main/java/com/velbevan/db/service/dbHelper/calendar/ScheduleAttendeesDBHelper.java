/*
 * Maps schedule attendees between the SQLite table "schedules_attendees_" and
 * SchedulesAttendeesData objects. The table is created in onCreate or when upgrading from below
 * version 490. getContentValues builds a write row tagged with the logged-in user's id. fromCursor
 * rebuilds an attendee from a row and reads all columns except that login id.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.W6sKt;

public class ScheduleAttendeesDBHelper implements DBHelper {
    private static final String TAG = ScheduleAttendeesDBHelper.class.getSimpleName();
    public static final String TABLE_NAME = "schedules_attendees_";
    /**
     * The key (id, login_user_id, user_id) keeps one row per attendee per schedule per logged-in
     * account. The status is stored as text, not as an integer code.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( " +
            DBColumn.SCHEDULE_ID + " text ," +
            DBColumn.LOGIN_USER_ID + " text ," +
            DBColumn.DOMAIN_ID + " text ," +
            DBColumn.USER_ID + " text ," +
            DBColumn.USERNAME + " text ," +
            DBColumn.NAME + " text ," +
            DBColumn.AVATAR + " text ," +
            DBColumn.STATE + " text , " +
            "primary key  ( " +
            DBColumn.SCHEDULE_ID + "," + DBColumn.LOGIN_USER_ID + "," + DBColumn.USER_ID +
            " )  ) ";


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 490 get the table here, and later versions are left unchanged.
        // The statement has no IF NOT EXISTS, so it relies on the table being absent below 490.
        if (oldVersion < 490) {
            db.execSQL(SQL_EXEC);
        }

    }

    /**
     * Two constant names differ from their SQL names: SCHEDULE_ID is the column "id", and STATE is
     * the column "status". Raw SQL written against this table must use these strings, not the
     * constant names.
     */
    public class DBColumn {

        public static final String SCHEDULE_ID = "id";
        public static final String LOGIN_USER_ID = "login_user_id";

        public static final String DOMAIN_ID = "domain_id";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        public static final String NAME = "name";

        public static final String AVATAR = "avatar";
        public static final String STATE = "status";
    }


    /**
     * Reads the cursor's current row, which the caller must have positioned. Any column missing
     * from the projection (getColumnIndex returns -1) leaves its field at the default.
     * login_user_id is not mapped, so queries must filter on it to keep one account's attendees
     * apart from another's.
     */
    public static SchedulesAttendeesData fromCursor(final Cursor cursor) {

        SchedulesAttendeesData schedulesAttendeesData = new SchedulesAttendeesData();
        int columnIndex = cursor.getColumnIndex(DBColumn.SCHEDULE_ID);
        if (columnIndex != -1) {
            schedulesAttendeesData.scheduleId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.DOMAIN_ID);
        if (columnIndex != -1) {
            schedulesAttendeesData.domainId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.USER_ID);
        if (columnIndex != -1) {
            schedulesAttendeesData.userId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.USERNAME);
        if (columnIndex != -1) {
            schedulesAttendeesData.username = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.NAME);
        if (columnIndex != -1) {
            schedulesAttendeesData.name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.STATE);
        if (columnIndex != -1) {
            schedulesAttendeesData.status = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.AVATAR);
        if (columnIndex != -1) {
            schedulesAttendeesData.avatar = cursor.getString(columnIndex);
        }
        return schedulesAttendeesData;
    }


    /**
     * login_user_id is taken from the current session rather than the attendee object, so writing
     * the same attendee under two logins yields two rows. status is stored as given, with no
     * conversion.
     */
    public static ContentValues getContentValues(SchedulesAttendeesData attendeesData) {
        ContentValues values = new ContentValues();
        values.put(DBColumn.LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));

        values.put(DBColumn.SCHEDULE_ID, attendeesData.scheduleId);
        values.put(DBColumn.DOMAIN_ID, attendeesData.domainId);
        values.put(DBColumn.USER_ID, attendeesData.userId);
        values.put(DBColumn.USERNAME, attendeesData.username);
        values.put(DBColumn.NAME, attendeesData.name);
        values.put(DBColumn.STATE, attendeesData.status);
        values.put(DBColumn.AVATAR, attendeesData.avatar);

        return values;
    }
}
