/*
 * Maps behavior log entries (LogItem) to and from rows of the log_ table. getContentValue splits
 * an item into indexed columns and also stores the whole item as Gson JSON in a blob, with byte
 * arrays written as Base64. fromCursor reverses this: it rebuilds the item from the JSON blob
 * first, then overwrites fields with any matching columns found in the cursor, so column values
 * take precedence over the JSON copy. Both directions use the names in DBColumn, and onCreate
 * creates the table.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.utils.ByteArrayToBase64TypeAdapter;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BehaviorLogDBHelper implements DBHelper {
    private static final String TAG = BehaviorLogDBHelper.class.getName();
    public static final String TABLE_NAME = "log_";
    private static final String SQL_EXEC ="create table log_ (" +
            " id_ text " +                  // id
            ",uploaded_ integer " +         // 是否已上传
            ",day_ text " +                 // 记录开始那一天，yyyy-MM-dd
            ",type_ text " +                // 类型。定义见Type。
            ",begin_ integer " +            // 记录开始时间。
            ",end_ integer " +              // 记录结束时间。
            ",status integer " +              // 状态。定义见Status。
            ",data_ blob " +                // LogItem 的 json
            ", primary key  ( id_ )  " +
            ") ";



    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "sql = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Every value set built here carries uploaded_ = 0, so writing it marks the row as not yet
     * uploaded, whatever the item's own upload flag says.
     */
    public static ContentValues getContentValue(LogItem logItem) {
        ContentValues cv = new ContentValues();

        cv.put(DBColumn.ID, logItem.mId);
        cv.put(DBColumn.BEGIN, logItem.mBegin);
        cv.put(DBColumn.END, logItem.mEnd);
        cv.put(DBColumn.TYPE, logItem.mType.toString());
        cv.put(DBColumn.STATUS, logItem.mStatus.toString());

        // This Gson setup must match the one in fromCursor, or byte[] fields would not read back
        // the way they were written.
        Gson gson = new GsonBuilder().registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();
        String szItem = gson.toJson(logItem);
        // getBytes here and new String in fromCursor both use the platform default charset, so the
        // two must agree for the JSON to decode.
        cv.put(DBColumn.DATA, szItem.getBytes());
        cv.put(DBColumn.UPLOADED, 0);
        // The day is taken from the begin time, not the end time, so a record that runs past
        // midnight is filed under the day it started.
        String strDay = TimeUtil.getStringForMillis(logItem.mBegin, "yyyy-MM-dd");
        cv.put(DBColumn.DAY, strDay);

        return cv;
    }

    /**
     * Returns null if the cursor has no data column or the JSON parses to null. Otherwise, each
     * column present in the cursor replaces the matching field from the JSON.
     */
    public static LogItem fromCursor(Cursor cursor) {
        LogItem logItem = null;
        {
            int dataIndex = cursor.getColumnIndex(DBColumn.DATA);
            if (dataIndex != -1) {
                byte[] data = cursor.getBlob(dataIndex);
                String szJson = new String(data);
                Gson gson = new GsonBuilder().registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();
                logItem = gson.fromJson(szJson, LogItem.class);
            }
            //避免空指针
            if(logItem == null){
                return null;
            }
        }

        {
            int idIndex = cursor.getColumnIndex(DBColumn.ID);
            if (idIndex != -1)
                logItem.mId = cursor.getString(idIndex);
        }

        {
            int upIndex = cursor.getColumnIndex(DBColumn.UPLOADED);
            if (upIndex != -1)
                logItem.mUpload = (1 == cursor.getInt(upIndex));
        }

        {
            int dayIndex = cursor.getColumnIndex(DBColumn.DAY);
            if (dayIndex != -1)
                logItem.mDay = cursor.getString(dayIndex);
        }

        {
            int typeIndex = cursor.getColumnIndex(DBColumn.TYPE);
            if (typeIndex != -1) {
                String typeString = cursor.getString(typeIndex);
                // valueOf needs the exact constant name. Any other text throws
                // IllegalArgumentException, and null throws NullPointerException.
                logItem.mType = Type.valueOf(typeString);
            }
        }

        {
            int statusIndex = cursor.getColumnIndex(DBColumn.STATUS);
            if (statusIndex != -1) {
                String statusString = cursor.getString(statusIndex);
                logItem.mStatus = Status.valueOf(statusString);
            }
        }

        {
            int beginIndex = cursor.getColumnIndex(DBColumn.BEGIN);
            if (beginIndex != -1) {
                long begin = cursor.getLong(beginIndex);
                // A stored 0 is treated as unset, so the begin time from the JSON is kept instead.
                if (0 != begin)
                    logItem.mBegin = begin;
            }
        }

        {
            int endIndex = cursor.getColumnIndex(DBColumn.END);
            if (endIndex != -1) {
                long end = cursor.getLong(endIndex);
                // Same rule as begin: a 0 in the column keeps the end time from the JSON.
                if (0 != end)
                    logItem.mEnd = end;
            }
        }
        return logItem;
    }

    /**
     * These names must match the columns in SQL_EXEC, because both the write and read paths look
     * columns up by them.
     */
    public class DBColumn {
        public static final String ID = "id_";
        public static final String UPLOADED = "uploaded_";
        public static final String DAY = "day_";
        public static final String TYPE = "type_";
        public static final String BEGIN = "begin_";
        public static final String END = "end_";
        public static final String STATUS = "status";
        public static final String DATA = "data_";
    }
}
