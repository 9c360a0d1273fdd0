/*
 * Converts ReceiptMessage objects to and from rows of a per-session receipt table, whose name
 * fills SQL_CREATE_FORMAT's %s. getContentValues and fromCursor copy the same four fields, so the
 * two must change together.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;

/**
 * Rows of a receipt table (one table per session identifier, see ReceiptMessage.getMessageTableName):
 * who received which message, and when.
 */
public class ReceiptDBHelper {

    /**
     * The key is the message id plus the receiver, so one message has at most one receipt row per
     * receiver. A second receipt from the same receiver conflicts with the first, and the insert
     * call decides what happens then. timestamp_ is an integer column that is read back as a long.
     */
    public static final String SQL_CREATE_FORMAT = "create table if not exists %s (" +
            DBColumn.MSG_ID + " text " +
            "," + DBColumn.RECEIVE_FROM + " text " +
            "," + DBColumn.TIMESTAMP + " integer " +
            "," + DBColumn.SESSION_IDENTIFIER + " text " +
            ", primary key ( " + DBColumn.MSG_ID + "," + DBColumn.RECEIVE_FROM + " ) " +
            ") ";

    public static ContentValues getContentValues(ReceiptMessage receiptMessage) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.MSG_ID, receiptMessage.msgId);
        cv.put(DBColumn.RECEIVE_FROM, receiptMessage.receiveFrom);
        cv.put(DBColumn.TIMESTAMP, receiptMessage.timestamp);
        cv.put(DBColumn.SESSION_IDENTIFIER, receiptMessage.sessionIdentifier);
        return cv;
    }

    /**
     * The cursor must be on a row and its query must include all four columns, because each is
     * looked up by name without checking the index.
     */
    public static ReceiptMessage fromCursor(Cursor cursor) {
        ReceiptMessage receiptMessage = new ReceiptMessage();
        receiptMessage.msgId = cursor.getString(cursor.getColumnIndex(DBColumn.MSG_ID));
        receiptMessage.receiveFrom = cursor.getString(cursor.getColumnIndex(DBColumn.RECEIVE_FROM));
        receiptMessage.timestamp = cursor.getLong(cursor.getColumnIndex(DBColumn.TIMESTAMP));
        receiptMessage.sessionIdentifier = cursor.getString(cursor.getColumnIndex(DBColumn.SESSION_IDENTIFIER));
        return receiptMessage;
    }

    public class DBColumn {
        public static final String MSG_ID = "msg_id_";
        public static final String RECEIVE_FROM = "receive_from_";
        public static final String TIMESTAMP = "timestamp_";
        public static final String SESSION_IDENTIFIER = "session_identifier_";
    }
}
