/*
 * Stores users in user_ through UserDBHelper, with lookup by user id, a substring search and a
 * colleague query that goes through org_relationship_. Both list queries run through queryUsers,
 * which converts rows and caps how many it reads.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.OrgRelationshipDBHelper;
import com.velbevan.db.service.dbHelper.UserDBHelper;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The user_ table: users known locally.
 */
public class UserRepository extends W6sBaseRepository {

    private static UserRepository sInstance = new UserRepository();

    public static UserRepository getInstance() {
        return sInstance;
    }

    /**
     * Adds or replaces the user of the same user id.
     */
    public boolean insertUser(User user) {
        // The result is true unless insertWithOnConflict returns -1.
        return -1 != getWritableDatabase().insertWithOnConflict(UserDBHelper.TABLE_NAME, null, UserDBHelper.getContentValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public User queryUserByUserId(String userId) {
        String sql = "select * from " + UserDBHelper.TABLE_NAME + " where " + UserDBHelper.DBColumn.USER_ID + " = ?";
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{userId});
            // Only the first matching row is converted, and the result is null when none matches.
            if (cursor.moveToFirst()) {
                return UserDBHelper.fromCursor(cursor);
            }
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Users whose name, username or phone contains keyword; at most limit of them, all when limit is negative.
     */
    public List<User> searchUsers(String keyword, int limit) {
        String sql = "select * from " + UserDBHelper.TABLE_NAME + " where " + UserDBHelper.DBColumn.NAME + " like ? or "
                + UserDBHelper.DBColumn.USERNAME + " like ? or " + UserDBHelper.DBColumn.PHONE + " like ?";
        // Wrapping the keyword in % lets it match anywhere, and the same pattern binds all three
        // placeholders. For example, "li" matches the name "Alice" or the username "li.wei". A %
        // or _ inside the keyword acts as a wildcard.
        String pattern = "%" + keyword + "%";
        return queryUsers(sql, limit, pattern, pattern, pattern);
    }

    /**
     * The users who share an organisation with the user, the user left out.
     */
    public List<User> queryColleagues(String userId) {
        String relations = OrgRelationshipDBHelper.TABLE_NAME;
        // The innermost select gives the user's org codes, the middle one gives every member of
        // those orgs, the user included, and the outer one leaves the user out. Because of "in", a
        // colleague who shares several orgs appears only once. Members who have no user_ row are
        // absent.
        String sql = "select * from " + UserDBHelper.TABLE_NAME + " where " + UserDBHelper.DBColumn.USER_ID + " != ? and " + UserDBHelper.DBColumn.USER_ID
                + " in (select " + OrgRelationshipDBHelper.DBColumn.USER_ID + " from " + relations + " where " + OrgRelationshipDBHelper.DBColumn.ORG_CODE
                + " in (select " + OrgRelationshipDBHelper.DBColumn.ORG_CODE + " from " + relations + " where " + OrgRelationshipDBHelper.DBColumn.USER_ID + " = ?))";
        // userId is passed twice, once for the != test and once for the innermost select, in
        // placeholder order.
        return queryUsers(sql, -1, userId, userId);
    }

    private List<User> queryUsers(String sql, int limit, String... args) {
        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            // The limit is checked before moving the cursor, so a limit of 0 reads no row and a
            // negative limit reads all. For example, a limit of 2 with five matches stops after
            // two. The SQL has no order by, so which rows fit under the cap depends on the order
            // SQLite returns them in.
            while ((limit < 0 || users.size() < limit) && cursor.moveToNext()) {
                users.add(UserDBHelper.fromCursor(cursor));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return users;
    }
}
