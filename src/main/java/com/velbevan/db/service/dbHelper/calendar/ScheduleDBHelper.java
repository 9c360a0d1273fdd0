/*
 * Caches schedules per logged-in user. getContentValues stamps each row with the current login
 * user id and stores the whole SchedulesListData as JSON in data_, plus the id, calendar id,
 * disabled flag and an optional refresh time as plain columns. fromCursor parses data_ back and,
 * when the query includes refresh_time, puts that column's value over the one in the JSON.
 */
package com.velbevan.db.service.dbHelper.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;
import com.google.gson.Gson;
import com.w6s.W6sKt;

/**
 * Local cache of schedules, kept separately for each logged-in user. data_ holds the whole
 * SchedulesListData as JSON; the other columns are the ones the queries filter and sort by.
 */
public class ScheduleDBHelper implements DBHelper {
    private static final String TAG = ScheduleDBHelper.class.getSimpleName();
    public static final String TABLE_NAME = "schedules_";
    /**
     * The key is the schedule id plus the login user id, so two users of the same device can each
     * hold a row for the same schedule. The statement has no "if not exists", so it runs in
     * onCreate and, in onUpgrade, only for databases older than version 490.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( " +
            DBColumn.ID + " text ," +
            DBColumn.LOGIN_USER_ID + " text ," +
            DBColumn.CALENDAR_ID + " text ," +
            DBColumn.DISABLED + " integer ," +
            DBColumn.REFRESH_TIME + " integer ," +
            DBColumn.DATA + " text , " +
            "primary key  ( " +
            DBColumn.ID + "," + DBColumn.LOGIN_USER_ID +
            " )  ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 490) {
            db.execSQL(SQL_EXEC);
        }
    }

    public class DBColumn {
        public static final String ID = "id";
        public static final String LOGIN_USER_ID = "login_user_id";
        public static final String CALENDAR_ID = "calendar_id";
        public static final String DISABLED = "disabled";
        public static final String REFRESH_TIME = "refresh_time";
        public static final String DATA = "data_";
    }

    public static SchedulesListData fromCursor(Cursor cursor) {
        SchedulesListData schedulesListData = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(DBColumn.DATA)), SchedulesListData.class);
        // getColumnIndex returns -1 when refresh_time is not among the query's columns, and in
        // that case the refreshTime parsed from data_ is kept.
        int columnIndex = cursor.getColumnIndex(DBColumn.REFRESH_TIME);
        if (columnIndex != -1) {
            schedulesListData.refreshTime = cursor.getLong(columnIndex);
        }
        return schedulesListData;
    }

    /**
     * refreshTime: whether the schedule's refresh time is stored with it.
     */
    public static ContentValues getContentValues(SchedulesListData schedulesListData, boolean refreshTime) {
        ContentValues values = new ContentValues();
        values.put(DBColumn.ID, schedulesListData.id);
        // The user id comes from the login state at write time, not from the schedule, so this
        // must be called while the intended user is logged in.
        values.put(DBColumn.LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));
        values.put(DBColumn.CALENDAR_ID, schedulesListData.calendarId);
        values.put(DBColumn.DISABLED, SchedulesListData.valueOf(schedulesListData.disabled));
        // When refreshTime is false the column is left out of the values, so an update with them
        // keeps the stored refresh_time unchanged.
        if (refreshTime) {
            values.put(DBColumn.REFRESH_TIME, schedulesListData.refreshTime);
        }
        values.put(DBColumn.DATA, new Gson().toJson(schedulesListData));
        return values;
    }
}
