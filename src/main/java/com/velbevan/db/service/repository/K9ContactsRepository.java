/*
 * Stores and looks up mail contacts in the K9Contacts_ table through a lazily checked shared
 * instance. The list readers run a query, map each row with K9ContactsDBHelper and close the
 * cursor in a finally block, so a mapping error still releases it. One method instead returns its
 * open cursor for filtering by address, and the caller then owns that cursor. Batch inserts
 * replace existing rows inside a single transaction and report whether the whole batch got
 * through.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.K9ContactsDBHelper;
import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class K9ContactsRepository extends  W6sBaseRepository {
    public static final String TAG = "K9ContactsRepository";

    public static K9ContactsRepository sInstance = new K9ContactsRepository();

    /**
     * The field is already set at class load, so the null check only recreates the instance if the
     * public field was later set to null.
     */
    public static K9ContactsRepository getInstance() {
        synchronized (TAG) {
            if (sInstance == null) {
                sInstance = new K9ContactsRepository();
            }
            return sInstance;
        }
    }
    public List<K9Contacts> getK9ContactsListByMailBox(String mailBoxId) {

        List<K9Contacts> k9ContactsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Exact equality on mail_box_id_, so only contacts of that one mailbox are returned.
            String sql = "select * from K9Contacts_ where mail_box_id_=?";
            cursor = getReadableDatabase().rawQuery(sql, new String[]{mailBoxId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    k9ContactsList.add(K9ContactsDBHelper.fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return k9ContactsList;
    }

    public List<K9Contacts> getK9ContactsListByMailBoxName(String mailBoxName) {

        List<K9Contacts> k9ContactsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Despite the parameter name, this filters on the contact_name column, with an exact
            // match.
            String sql = "select * from K9Contacts_ where contact_name=?";
            cursor = getReadableDatabase().rawQuery(sql, new String[]{mailBoxName});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    k9ContactsList.add(K9ContactsDBHelper.fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return k9ContactsList;
    }

    public List<K9Contacts> getK9ContactsListAll() {

        List<K9Contacts> k9ContactsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from K9Contacts_";
            cursor = getWritableDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    k9ContactsList.add(K9ContactsDBHelper.fromCursor(cursor));
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return k9ContactsList;
    }

    /**
     * The cursor is returned open, and the caller must close it. For constraint ann, the bound
     * pattern is %ann%, a substring match on contact_addr_ within one mailbox. Any % or _ typed
     * into the constraint acts as a LIKE wildcard, and a null constraint throws on toString.
     */
    public Cursor getCursorByFilter(String mailBoxId, final CharSequence constraint) {

        String sql = "select * from K9Contacts_ where mail_box_id_=? and contact_addr_ like ?";

        return getReadableDatabase().rawQuery(sql, new String[]{mailBoxId, "%" + constraint.toString() + "%"});
    }

    public boolean batchInsertK9Contacts(final List<K9Contacts> k9ContactsList) {
        // A null or empty list returns false before any transaction is opened.
        if (k9ContactsList == null || k9ContactsList.isEmpty()) {
            return false;
        }
        boolean success = false;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        try {
            sqLiteDatabase.beginTransaction();
            for (K9Contacts k9Contacts : k9ContactsList) {
                String table = "K9Contacts_";
                String nullColumnHack = null;
                ContentValues contentValues = K9ContactsDBHelper.getContentValues(k9Contacts);
                // 5: replace on conflict
                getWritableDatabase().insertWithOnConflict(table, nullColumnHack, contentValues, 5);

            }
            sqLiteDatabase.setTransactionSuccessful();
            // success becomes true only after every row was written and the transaction was marked
            // successful.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return success;

    }


}
