/*
 * Keeps mail account records in K9Accounts_, looked up by identifier_ or by account_uuid_ through
 * a lazily checked shared instance. The readers guard against a null or empty cursor before moving
 * to the first row, then map rows with K9DBHelper and close the cursor. Saving and updating both
 * write with replace-on-conflict, one inside a transaction and one without. Removal deletes by
 * account UUID and reports whether a row went away.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.K9DBHelper;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class K9Repository extends W6sBaseRepository {
    public static final String SELECT_K9MAIL_BY_USERNAME = "select * from K9Accounts_ where identifier_ = ?";
    public static final String SELECT_K9MAIL_BY_ACCOUNT_UUID = "select * from K9Accounts_ where account_uuid_ = ?";
    public static final String DELETE_K9MAIL_BY_ACCOUNT_UUID = "delete from K9Accounts_ where account_uuid_ = ?";

    private static final String TAG = "K9Repository";

    private static K9Repository sK9Repository = new K9Repository();

    /**
     * Same lazy pattern as the field initialiser: the null check only matters if the field is
     * cleared later.
     */
    public static K9Repository getInstance() {
        synchronized (TAG) {
            if(sK9Repository == null) {
                sK9Repository = new K9Repository();
            }
            return sK9Repository;
        }
    }

    public List<K9Account> getK9AccountByUsername(String identifier) {
        List<K9Account> k9AccountList = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(SELECT_K9MAIL_BY_USERNAME, new String[]{identifier});
        if (cursor == null) {
            return k9AccountList;
        }

        // The count check guards the do-while below. That loop maps the current row before testing
        // moveToNext, so it needs at least one row after moveToFirst.
        if (cursor.getCount() == 0) {
            cursor.close();
            return k9AccountList;
        }

        cursor.moveToFirst();
        do {
            K9Account k9Account = K9DBHelper.fromCursor(cursor);
            k9AccountList.add(k9Account);
        } while (cursor.moveToNext());
        cursor.close();
        return k9AccountList;
    }

    public K9Account getK9AccountByAccountUUID(String accoutUUID) {
        Cursor cursor = getReadableDatabase().rawQuery(SELECT_K9MAIL_BY_ACCOUNT_UUID, new String[]{accoutUUID});
        if (cursor == null) {
           return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // Only the first row is mapped, so if several rows share the UUID the rest are ignored.
        cursor.moveToFirst();
        K9Account k9Account = K9DBHelper.fromCursor(cursor);
        cursor.close();
        return k9Account;
    }

    public boolean saveK9Account(K9Account mail) {

        // The return value of insertWithOnConflict is not checked, so success here means only that
        // nothing threw.
        boolean success = false;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            String table = "K9Accounts_";
            String nullColumnHack = null;
            ContentValues contentValues = K9DBHelper.getContentValues(mail);
            // 5: replace on conflict
            sqLiteDatabase.insertWithOnConflict(table, nullColumnHack, contentValues, 5);
            sqLiteDatabase.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return success;

    }

    public boolean removeK9Account(String accountUUID) {

        // Returns true when at least one row was deleted and false when no row had that UUID.
        int  result = getWritableDatabase().delete("K9Accounts_", "account_uuid_ = ?" , new String[]{accountUUID});
        return result != 0;
    }

    public boolean updateK9Account(K9Account mail) {
        // This runs without a transaction, unlike saveK9Account. Failure is read from the insert
        // result, where -1 means no row was written.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = K9DBHelper.getContentValues(mail);
        // 5: replace on conflict
        long  result = sqLiteDatabase.insertWithOnConflict("K9Accounts_",null, contentValues, 5);
        return result != -1;
    }
}
