/*
 * Creates the K9Contacts_ table of email contacts and converts K9Contacts objects to and from its
 * rows by column name. The contact address is the key, and the mailbox id and contact name are
 * stored beside it.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.db.SQLiteDatabase;

public class K9ContactsDBHelper implements DBHelper {
    public static final String TABLE_NAME = "K9Contacts_";
    private static final String TAG = K9ContactsDBHelper.class.getSimpleName();

    public class DBColumn {
        public static final String ID = "_id";
        public static final String MAIL_BOX_ID = "mail_box_id_";
        public static final String CONTACT_NAME = "contact_name";
        public static final String CONTACT_ADDRESS = "contact_addr_";
    }

    /**
     * The address is the primary key, so two contacts with the same address, even in different
     * mailboxes, cannot both be stored. The _id column is declared, but getContentValues never
     * writes it and fromCursor never reads it.
     */
    private static final String SQL_EXEC = String.format("create table %s ( " +
                    "%s text ," +
                    "%s text ," +
                    "%s text  primary key ," +
                    "%s text  " +
                    ") ", TABLE_NAME,
            DBColumn.ID,
            DBColumn.MAIL_BOX_ID,
            DBColumn.CONTACT_ADDRESS,
            DBColumn.CONTACT_NAME);

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logs the full create statement before it runs.
        Logger.d(TAG, "SQL = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal versions need no upgrade work. For databases below version 2 the table is created
        // here; with no catch, a failing statement throws to the caller.
        if(oldVersion == newVersion) {
            return;
        }
        if(oldVersion < 2) {
            db.execSQL(SQL_EXEC);
        }
    }

    /**
     * A field whose column is missing from the cursor keeps the value of a newly constructed
     * K9Contacts.
     */
    public static K9Contacts fromCursor(Cursor cursor) {
        K9Contacts k9Contacts = new K9Contacts();
        int mailBoxIdIndex = cursor.getColumnIndex(DBColumn.MAIL_BOX_ID);
        if(mailBoxIdIndex != -1) {
            String mailBoxId = cursor.getString(mailBoxIdIndex);
            k9Contacts.mMailBoxId = mailBoxId;
        }
        int contactAddressIndex = cursor.getColumnIndex(DBColumn.CONTACT_ADDRESS);
        if(contactAddressIndex != -1) {
            String contactAddress = cursor.getString(contactAddressIndex);
            k9Contacts.mContactAddr = contactAddress;
        }
        int contactNameIndex = cursor.getColumnIndex(DBColumn.CONTACT_NAME);
        if(contactNameIndex != -1) {
            String contactName = cursor.getString(contactNameIndex);
            k9Contacts.mContactName = contactName;
        }
        return k9Contacts;
    }

    public static ContentValues getContentValues(K9Contacts k9Contacts) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBColumn.CONTACT_ADDRESS, k9Contacts.mContactAddr);
        contentValues.put(DBColumn.CONTACT_NAME, k9Contacts.mContactName);
        contentValues.put(DBColumn.MAIL_BOX_ID, k9Contacts.mMailBoxId);
        return contentValues;
    }
}
