/*
 * Stores each discussion as one row keyed by its id, with the whole object turned into JSON by
 * JsonUtil in the data column. Reading parses that JSON back into a Discussion, so a field
 * survives the round trip only as far as JsonUtil writes and reads it. The single instance is
 * shared through getInstance.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DiscussionDBHelper;

/**
 * The discussion_ table: discussions known locally.
 */
public class DiscussionRepository extends W6sBaseRepository {

    private static final DiscussionRepository sInstance = new DiscussionRepository();

    public static DiscussionRepository getInstance() {
        return sInstance;
    }

    /**
     * Adds or replaces the discussion of the same id.
     */
    public boolean insertDiscussion(Discussion discussion) {
        ContentValues cv = new ContentValues();
        cv.put(DiscussionDBHelper.DBColumn.DISCUSSION_ID, discussion.mDiscussionId);
        cv.put(DiscussionDBHelper.DBColumn.DATA, JsonUtil.toJson(discussion));
        // The result is true unless insertWithOnConflict returns -1.
        return -1 != getWritableDatabase().insertWithOnConflict(DiscussionDBHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Discussion queryDiscussion(String discussionId) {
        String sql = "select * from " + DiscussionDBHelper.TABLE_NAME + " where " + DiscussionDBHelper.DBColumn.DISCUSSION_ID + " = ?";
        // try-with-resources closes the cursor on every path. Only the first matching row is
        // parsed, and the result is null when no row matches.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{discussionId})) {
            return cursor.moveToFirst() ? JsonUtil.fromJson(cursor.getString(cursor.getColumnIndex(DiscussionDBHelper.DBColumn.DATA)), Discussion.class) : null;
        }
    }
}
