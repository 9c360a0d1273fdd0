/*
 * Stores pinned chat messages in a SQLite table keyed by chat id and message id, and converts
 * between its rows and PinMessageData objects. onCreate runs the create statement directly, while
 * onUpgrade runs the same statement through BaseDatabaseHelper.createTable when the old schema
 * version is below 500. fromCursor reads one query row into a PinMessageData, and getContentValues
 * flattens one back into column values for writing. The create statement and both converters take
 * their column names from DBColumn, so renaming a constant there changes the schema and both
 * mappings together.
 */
package com.velbevan.db.service.dbHelper.pin;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.DBHelper;
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

/**
 * PIN 数据存储表格
 */

public class PinDBHelper implements DBHelper {
    private static final String TAG = PinDBHelper.class.getSimpleName();
    /**
     * Public so that callers can name this table in their own queries and writes. The create
     * statement below uses the same constant.
     */
    public static final String TABLE_NAME = "pin_";

    /**
     * The composite primary key allows at most one row per chat and message pair. A second write
     * for the same pair fails or replaces the row, depending on the conflict mode the caller
     * passes to SQLite.
     */
    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.CHAT_ID + " text "
            + "," + DBColumn.MSG_ID + " text "
            + "," + DBColumn.PIN_ID + " text "
            + "," + DBColumn.TIME + " integer "
            + "," + DBColumn.OPERATOR_ID + " text "
            + "," + DBColumn.OPERATOR_NAME + " text "
            + "," + DBColumn.DELIVERY_TIME + " integer "
            + "," + DBColumn.SOURCE + " text "
            + "," + DBColumn.SOURCE_AVATAR + " text "
            + "," + DBColumn.SOURCE_ID + " text "
            + "," + DBColumn.MSG_DATA + " blob "
            + "," + DBColumn.SEARCHABLE_TEXT + " text "
            + "," + DBColumn.VISIBLE_SCOPE + " integer "
            + "," + DBColumn.BODY_TYPE + " integer "
            //主键与联合主键
            + ", primary key  ( " + DBColumn.CHAT_ID + "," + DBColumn.MSG_ID +" ) " + " ) ";


    @Override
    public void onCreate(SQLiteDatabase database) {
        Logger.i(TAG, "SQL = " + SQL_EXEC);
        database.execSQL(SQL_EXEC);
    }

    /**
     * Only oldVersion is checked. Any upgrade that starts below 500 creates the table whatever
     * newVersion is, and an upgrade that starts at 500 or above leaves the table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 500) {
            //创建当前表格
            BaseDatabaseHelper.createTable(db, SQL_EXEC);
        }
    }

    /**
     * Each column is looked up by name and copied only when Cursor.getColumnIndex finds it, so a
     * missing column is signalled by -1. A cursor over a query that selected only some columns
     * therefore leaves the other fields at their PinMessageData defaults instead of throwing.
     */
    public static PinMessageData fromCursor(Cursor cursor) {
        PinMessageData pinMessageData = new PinMessageData();
        int chatColumnIndex = cursor.getColumnIndex(DBColumn.CHAT_ID);
        if (-1 != chatColumnIndex) {
            pinMessageData.chatId = cursor.getString(chatColumnIndex);
        }
        int msgIdColumnIndex = cursor.getColumnIndex(DBColumn.MSG_ID);
        if (-1 != msgIdColumnIndex) {
            pinMessageData.msgId = cursor.getString(msgIdColumnIndex);
        }
        int pinIdColumnIndex = cursor.getColumnIndex(DBColumn.PIN_ID);
        if (-1 != pinIdColumnIndex) {
            pinMessageData.pinId = cursor.getString(pinIdColumnIndex);
        }

        int timeColumnIndex = cursor.getColumnIndex(DBColumn.TIME);
        if (-1 != timeColumnIndex) {
            pinMessageData.pinTime = cursor.getLong(timeColumnIndex);
        }
        int operatorIdColumnIndex = cursor.getColumnIndex(DBColumn.OPERATOR_ID);
        if (-1 != operatorIdColumnIndex) {
            pinMessageData.operatorId = cursor.getString(operatorIdColumnIndex);
        }
        int operatorNameColumnIndex = cursor.getColumnIndex(DBColumn.OPERATOR_NAME);
        if (-1 != operatorNameColumnIndex) {
            pinMessageData.operatorName = cursor.getString(operatorNameColumnIndex);
        }
        int msgTimeColumnIndex = cursor.getColumnIndex(DBColumn.DELIVERY_TIME);
        if (-1 != msgTimeColumnIndex) {
            pinMessageData.deliveryTime = cursor.getLong(msgTimeColumnIndex);
        }
        int sourceColumnIndex = cursor.getColumnIndex(DBColumn.SOURCE);
        if (-1 != sourceColumnIndex) {
            pinMessageData.sourceName = cursor.getString(sourceColumnIndex);
        }
        int sourceAvatarColumnIndex = cursor.getColumnIndex(DBColumn.SOURCE_AVATAR);
        if (-1 != sourceAvatarColumnIndex) {
            pinMessageData.sourceAvatar = cursor.getString(sourceAvatarColumnIndex);
        }
        int sourceIdColumnIndex = cursor.getColumnIndex(DBColumn.SOURCE_ID);
        if (-1 != sourceIdColumnIndex) {
            pinMessageData.sourceId = cursor.getString(sourceIdColumnIndex);
        }

        int bodyTypeColumnIndex = cursor.getColumnIndex(DBColumn.BODY_TYPE);
        if (-1 != bodyTypeColumnIndex) {
            pinMessageData.bodyType = cursor.getString(bodyTypeColumnIndex);
        }
        // This block must stay after the reads of msgId, deliveryTime and bodyType, because
        // covertPureBodyToMessage takes those values as arguments. Moving it earlier would pass
        // their unset defaults. The same happens if the cursor lacks those columns.
        int dataColumnIndex = cursor.getColumnIndex(DBColumn.MSG_DATA);
        if (-1 != dataColumnIndex) {
            cursor.getBlob(dataColumnIndex);
            pinMessageData.body = cursor.getString(dataColumnIndex);
            pinMessageData.dataMessage = MessageCovertUtil.covertPureBodyToMessage(pinMessageData.msgId, pinMessageData.deliveryTime, pinMessageData.bodyType, pinMessageData.body);
        }
        int searchableTextColumnIndex = cursor.getColumnIndex(DBColumn.SEARCHABLE_TEXT);
        if (-1 != searchableTextColumnIndex) {
            pinMessageData.searchableText = cursor.getString(searchableTextColumnIndex);
        }
        // Read as an int, matching the integer column declared in the create statement.
        int visibleScopeColumnIndex = cursor.getColumnIndex(DBColumn.VISIBLE_SCOPE);
        if (-1 != visibleScopeColumnIndex) {
            pinMessageData.visibleScope = cursor.getInt(visibleScopeColumnIndex);
        }

        return pinMessageData;
    }

    /**
     * Produces a value for every column of the table, including both key columns, so the result
     * serves a full-row insert without further additions. Null string fields are stored as SQL
     * NULL.
     */
    public static ContentValues getContentValues(PinMessageData pinMessageData) {

        ContentValues values = new ContentValues();
        values.put(DBColumn.CHAT_ID, pinMessageData.chatId);
        values.put(DBColumn.MSG_ID, pinMessageData.msgId);
        values.put(DBColumn.PIN_ID, pinMessageData.pinId);
        values.put(DBColumn.TIME, pinMessageData.pinTime);
        values.put(DBColumn.OPERATOR_ID, pinMessageData.operatorId);
        values.put(DBColumn.OPERATOR_NAME, pinMessageData.operatorName);
        values.put(DBColumn.DELIVERY_TIME, pinMessageData.deliveryTime);

        values.put(DBColumn.SOURCE, pinMessageData.sourceName);
        values.put(DBColumn.SOURCE_AVATAR, pinMessageData.sourceAvatar);
        values.put(DBColumn.SOURCE_ID, pinMessageData.sourceId);
        // The body is a String written into a column declared as blob. SQLite applies no type
        // conversion to blob-declared columns, so the value stays text, and fromCursor reads it
        // back with getString.
        values.put(DBColumn.MSG_DATA, pinMessageData.body);
        values.put(DBColumn.SEARCHABLE_TEXT, pinMessageData.searchableText);
        values.put(DBColumn.VISIBLE_SCOPE, pinMessageData.visibleScope);
        values.put(DBColumn.BODY_TYPE, pinMessageData.bodyType);
        return values;
    }

    /**
     * Every name ends with an underscore, as the table name does. Any column added here must also
     * be added to the create statement, to both converters, and to an onUpgrade step so that
     * existing databases receive it.
     */
    public class DBColumn {
        public static final String CHAT_ID = "chat_id_";
        public static final String MSG_ID = "msg_id_";
        public static final String PIN_ID = "pin_id_";
        public static final String TIME = "time_";
        public static final String OPERATOR_ID = "operator_id_";
        public static final String OPERATOR_NAME = "operator_name_";
        public static final String DELIVERY_TIME = "delivery_time_";
        public static final String SOURCE = "source_";
        public static final String SOURCE_AVATAR = "source_avatar_";
        public static final String SOURCE_ID = "source_id_";
        public static final String MSG_DATA = "msg_data_";
        public static final String SEARCHABLE_TEXT = "searchable_text_";
        public static final String VISIBLE_SCOPE = "visible_scope_";
        public static final String BODY_TYPE ="body_type_";
    }
}
