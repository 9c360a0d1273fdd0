/*
 * Maps User objects to rows of user_ and back, one row per user id. getContentValues and
 * fromCursor copy the same ten fields under the DBColumn names, and this mapping is where field
 * and column names differ: mTelephone is stored in tel_, while mPhone goes to phone_. onCreate and
 * onUpgrade run the same create-if-not-exists statement, which makes a missing table but never
 * changes an existing one's columns.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.db.SQLiteDatabase;

/**
 * The users known locally, one row per user id.
 */
public class UserDBHelper implements DBHelper {

    public static final String TABLE_NAME = "user_";

    /**
     * Every column is text, status_ included, so mStatus round-trips as a string. Because user_id_
     * is the primary key, a user id has at most one row.
     */
    private static final String SQL_EXEC = "create table if not exists " + TABLE_NAME + " ( "
            + DBColumn.USER_ID + " text primary key "
            + "," + DBColumn.DOMAIN_ID + " text "
            + "," + DBColumn.USERNAME + " text "
            + "," + DBColumn.NAME + " text "
            + "," + DBColumn.AVATAR + " text "
            + "," + DBColumn.PHONE + " text "
            + "," + DBColumn.EMAIL + " text "
            + "," + DBColumn.TEL + " text "
            + "," + DBColumn.SIGNATURE + " text "
            + "," + DBColumn.STATUS + " text "
            + " ) ";

    public static class DBColumn {

        public static final String USER_ID = "user_id_";

        public static final String DOMAIN_ID = "domain_id_";

        public static final String USERNAME = "username_";

        public static final String NAME = "name_";

        public static final String AVATAR = "avatar_";

        public static final String PHONE = "phone_";

        public static final String EMAIL = "email_";

        public static final String TEL = "tel_";

        public static final String SIGNATURE = "signature_";

        public static final String STATUS = "status_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_EXEC);
    }

    /**
     * Every field is put, nulls included, so a null field is written as a NULL column rather than
     * left out.
     */
    public static ContentValues getContentValues(User user) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.USER_ID, user.mUserId);
        cv.put(DBColumn.DOMAIN_ID, user.mDomainId);
        cv.put(DBColumn.USERNAME, user.mUsername);
        cv.put(DBColumn.NAME, user.mName);
        cv.put(DBColumn.AVATAR, user.mAvatar);
        cv.put(DBColumn.PHONE, user.mPhone);
        cv.put(DBColumn.EMAIL, user.mEmail);
        cv.put(DBColumn.TEL, user.mTelephone);
        cv.put(DBColumn.SIGNATURE, user.mSignature);
        cv.put(DBColumn.STATUS, user.mStatus);
        return cv;
    }

    /**
     * Builds a new User from the cursor's current row. The query must select all ten columns,
     * since each is looked up by name and no index is checked. Any fields of User beyond these ten
     * keep their defaults.
     */
    public static User fromCursor(Cursor cursor) {
        User user = new User();
        user.mUserId = cursor.getString(cursor.getColumnIndex(DBColumn.USER_ID));
        user.mDomainId = cursor.getString(cursor.getColumnIndex(DBColumn.DOMAIN_ID));
        user.mUsername = cursor.getString(cursor.getColumnIndex(DBColumn.USERNAME));
        user.mName = cursor.getString(cursor.getColumnIndex(DBColumn.NAME));
        user.mAvatar = cursor.getString(cursor.getColumnIndex(DBColumn.AVATAR));
        user.mPhone = cursor.getString(cursor.getColumnIndex(DBColumn.PHONE));
        user.mEmail = cursor.getString(cursor.getColumnIndex(DBColumn.EMAIL));
        user.mTelephone = cursor.getString(cursor.getColumnIndex(DBColumn.TEL));
        user.mSignature = cursor.getString(cursor.getColumnIndex(DBColumn.SIGNATURE));
        user.mStatus = cursor.getString(cursor.getColumnIndex(DBColumn.STATUS));
        return user;
    }
}
