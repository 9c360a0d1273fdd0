/*
 * Maps calendar share entries between the SQLite table "calendars_share_" and CalendarSharesData
 * objects. onCreate and onUpgrade create the table. getContentValues builds a row and stamps it
 * with the logged-in user's id. fromCursor rebuilds an object from a row. The disabled value is
 * converted through CalendarDetailData.valueOf on both the read and the write side.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.W6sKt;

public class CalendarShareDBHelper implements DBHelper {
    private static final String TAG = CalendarShareDBHelper.class.getSimpleName();
    public static final String TABLE_NAME = "calendars_share_";
    /**
     * The key (calendar_id, login_user_id, user_id) holds one row per shared member per calendar
     * per logged-in account. Here user_id is the member the calendar is shared with, not the
     * current login.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( " +
            DBColumn.CALENDAR_ID + " text ," +
            DBColumn.LOGIN_USER_ID + " text ," +
            DBColumn.DOMAIN_ID + "  text ," +
            DBColumn.USER_ID + " text ," +
            DBColumn.USERNAME + " text ," +
            DBColumn.NAME + " text ," +
            DBColumn.ROLE + " text ," +
            DBColumn.AVATAR + " text ," +
            DBColumn.DISABLED + " integer , " +
            "primary key  ( " +
            DBColumn.CALENDAR_ID + "," + DBColumn.LOGIN_USER_ID + "," + DBColumn.USER_ID +
            " )  ) ";


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same rule as the calendar table: the table is created only for databases below version
        // 490, and onCreate handles new installs. The statement has no IF NOT EXISTS.
        if (oldVersion < 490) {
            db.execSQL(SQL_EXEC);
        }

    }

    public class DBColumn {

        public static final String CALENDAR_ID = "calendar_id";
        public static final String LOGIN_USER_ID = "login_user_id";

        public static final String DOMAIN_ID = "domain_id";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        public static final String NAME = "name";

        public static final String ROLE = "role";
        public static final String AVATAR = "avatar";
        public static final String DISABLED = "disabled";
    }

    /**
     * The login_user_id column is never read, so rows from different accounts look identical once
     * loaded unless the query filters on that column. A column absent from the projection
     * (getColumnIndex returns -1) leaves its field at the default. The disabled integer passes
     * through CalendarDetailData.valueOf.
     */
    public static CalendarSharesData fromCursor(final Cursor cursor) {
        CalendarSharesData calendarDetailData = new CalendarSharesData();
        int columnIndex = cursor.getColumnIndex(DBColumn.CALENDAR_ID);
        if (columnIndex != -1) {
            calendarDetailData.calendarId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.DOMAIN_ID);
        if (columnIndex != -1) {
            calendarDetailData.domainId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.USER_ID);
        if (columnIndex != -1) {
            calendarDetailData.userId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.USERNAME);
        if (columnIndex != -1) {
            calendarDetailData.username = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.NAME);
        if (columnIndex != -1) {
            calendarDetailData.name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.AVATAR);
        if (columnIndex != -1) {
            calendarDetailData.avatar = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.ROLE);
        if (columnIndex != -1) {
            calendarDetailData.role = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DBColumn.DISABLED);
        if (columnIndex != -1) {
            int mode = cursor.getInt(columnIndex);
            calendarDetailData.disabled = CalendarDetailData.valueOf(mode);
        }
        return calendarDetailData;
    }


    /**
     * login_user_id comes from the current session, so the same share written under two logins
     * becomes two rows. disabled is converted with CalendarDetailData.valueOf before storing,
     * which pairs with the integer conversion in fromCursor.
     */
    public static ContentValues getContentValues(CalendarSharesData calendarSharesData) {
        ContentValues values = new ContentValues();
        values.put(DBColumn.CALENDAR_ID, calendarSharesData.calendarId);
        values.put(DBColumn.LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));

        values.put(DBColumn.DOMAIN_ID, calendarSharesData.domainId);
        values.put(DBColumn.USER_ID, calendarSharesData.userId);
        values.put(DBColumn.USERNAME, calendarSharesData.username);
        values.put(DBColumn.NAME, calendarSharesData.name);

        values.put(DBColumn.ROLE, calendarSharesData.role);
        values.put(DBColumn.AVATAR, calendarSharesData.avatar);
        values.put(DBColumn.DISABLED, CalendarDetailData.valueOf(calendarSharesData.disabled));

        return values;
    }
}
