/*
 * Keeps message receipts in one table per session identifier, named by
 * ReceiptMessage.getMessageTableName. The table is set up before each read and before each receipt
 * is written. Reads filter by message id and, when one is given, by the receiver. Batch writes put
 * all receipts in one transaction, each in its own session's table, and replace any row they clash
 * with.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.ReceiptDBHelper;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Message receipts, one table per session identifier.
 */
public class ReceiptRepository extends W6sBaseRepository {

    private static ReceiptRepository sReceiptRepository = new ReceiptRepository();

    public static ReceiptRepository getInstance() {
        return sReceiptRepository;
    }

    public void createReceiptMessageIfNecessary(String identifier) {
        // String.format puts the table name into ReceiptDBHelper's create statement.
        getWritableDatabase().execSQL(String.format(ReceiptDBHelper.SQL_CREATE_FORMAT, ReceiptMessage.getMessageTableName(identifier)));
    }

    /**
     * Receipts of msgId in the identifier's table; from null gives those of every receiver.
     */
    public List<ReceiptMessage> queryGroupReceiptMessages(String identifier, String msgId, String from) {
        createReceiptMessageIfNecessary(identifier);
        List<ReceiptMessage> receiptMessages = new ArrayList<>();
        String sql = "select * from " + ReceiptMessage.getMessageTableName(identifier) + " where " + ReceiptDBHelper.DBColumn.MSG_ID + " = ?";
        String[] args = new String[]{msgId};
        // A non-null from adds a second clause, and the args are rebuilt so that their order
        // matches the placeholders: message id first, then from.
        if (null != from) {
            sql += " and " + ReceiptDBHelper.DBColumn.RECEIVE_FROM + " = ?";
            args = new String[]{msgId, from};
        }
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                receiptMessages.add(ReceiptDBHelper.fromCursor(cursor));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return receiptMessages;
    }

    /**
     * Stores each receipt in the table of its session identifier, in one transaction.
     */
    public boolean batchInsertReceipt(List<ReceiptMessage> receipts) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (ReceiptMessage receiptMessage : receipts) {
                // The table is set up for every receipt, even when the identifier repeats, and a
                // batch can span the tables of several sessions.
                createReceiptMessageIfNecessary(receiptMessage.sessionIdentifier);
                db.insertWithOnConflict(ReceiptMessage.getMessageTableName(receiptMessage.sessionIdentifier), null, ReceiptDBHelper.getContentValues(receiptMessage), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block ends the transaction without marking it successful, so none of the
            // batch's inserts are committed.
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }
}
