/*
 * Creates the K9Accounts_ table of email accounts and converts K9Account objects to and from its
 * rows. Each row holds an identifier, an account uuid, an unread count and the id of the latest
 * mail, next to an auto-incremented integer id.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.db.SQLiteDatabase;

/**
 * Email account local data
 */

public class K9DBHelper implements DBHelper{
    public static final String TAG = K9DBHelper.class.getSimpleName();
    public static final String K9_TABLE_NAME = "K9Accounts_";

    /**
     * The if-not-exists clause lets onCreate run against a database that already has this table.
     * account_uuid_ is unique, so a second row with the same uuid violates the constraint.
     */
    private final String CREATE_K9_ACCOUNT_SQL = "create table if not exists " + K9_TABLE_NAME
               + " (" + DBColumn.ID + " integer primary key autoincrement," + " " + DBColumn.IDENTIFIER + " text,"
               + " " + DBColumn.ACCOUNT_UUID + " text unique,"
               + " " + DBColumn.UNREAD + " integer,"
               + " " + DBColumn.LATEST_MAIL_ID + " text)";


    public static class DBColumn {
        public static final String ID = "id_";
        public static final String IDENTIFIER = "identifier_";
        public static final String ACCOUNT_UUID = "account_uuid_";
        public static final String UNREAD = "unread_";
        public static final String LATEST_MAIL_ID = "latest_mail_id";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_K9_ACCOUNT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Only the four data columns are read, not the id. A field whose column is absent keeps the
     * default of a new K9Account.
     */
    public static K9Account fromCursor(Cursor cursor) {
        K9Account k9Account = new K9Account();

        int identifierIndex = cursor.getColumnIndex(DBColumn.IDENTIFIER);
        if(-1 != identifierIndex) {
            k9Account.identifier = cursor.getString(identifierIndex);
        }

        int accountUuidIndex = cursor.getColumnIndex(DBColumn.ACCOUNT_UUID);
        if (-1 != accountUuidIndex) {
            k9Account.accountuuid = cursor.getString(accountUuidIndex);
        }

        int unreadIndex = cursor.getColumnIndex(DBColumn.UNREAD);
        if (-1 != unreadIndex) {
            k9Account.unread = cursor.getInt(unreadIndex);
        }

        int latestMailIdIndex = cursor.getColumnIndex(DBColumn.LATEST_MAIL_ID);
        if (-1 != latestMailIdIndex) {
            k9Account.latestemailid = cursor.getString(latestMailIdIndex);
        }
        return k9Account;
    }

    /**
     * The id is left out, so on insert SQLite assigns the next autoincrement value.
     */
    public static ContentValues getContentValues(K9Account k9Account) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBColumn.IDENTIFIER, k9Account.identifier);
        contentValues.put(DBColumn.ACCOUNT_UUID, k9Account.accountuuid);
        contentValues.put(DBColumn.UNREAD, k9Account.unread);
        contentValues.put(DBColumn.LATEST_MAIL_ID, k9Account.latestemailid);
        return contentValues;
    }
}
