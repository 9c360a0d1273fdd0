/*
 * Keeps, for each bing, the things the login user has not read yet, as rows of bing id, unread id
 * and a BingRoomReplyNotice type. A row whose unread id equals its bing id stands for the bing
 * itself; any other row stands for one reply. Every query and delete tells the two kinds apart in
 * SQL by comparing unread_id_ with bing_id_. Inserts use CONFLICT_REPLACE, so a row that clashes
 * with a stored one overwrites it. The single instance is shared through getInstance.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingUnread;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.BingUnreadDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * What the login user has not read in each bing (table of BingUnreadDBHelper): the bing itself until
 * it is confirmed (unread id = bing id), and each unread reply, typed AT when it mentions the user.
 */
public class BingUnreadRepository extends W6sBaseRepository {

    private static final BingUnreadRepository sBingUnreadRepository = new BingUnreadRepository();

    public static BingUnreadRepository getInstance() {
        return sBingUnreadRepository;
    }

    /**
     * The result is true unless insertWithOnConflict reports -1, its failure value. replyNotice
     * must not be null, because its intValue is read before anything is written.
     */
    public boolean insertUnread(String bingId, String unreadId, BingRoomReplyNotice replyNotice) {
        ContentValues cv = new ContentValues();
        cv.put("bing_id_", bingId);
        cv.put("unread_id_", unreadId);
        cv.put("type_", replyNotice.intValue());
        return -1 != getWritableDatabase().insertWithOnConflict(BingUnreadDBHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each id is passed as both bing id and unread id with type UNREAD, which makes it the
     * bing-itself row. If any insert throws, the transaction ends without being marked successful.
     */
    public void batchInsertBingUnread(List<String> bingIdList) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (String bingId : bingIdList) {
                insertUnread(bingId, bingId, BingRoomReplyNotice.UNREAD);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * bingId goes to index 0 so that it binds the first ?. The unread ids fill the placeholders in
     * the set's iteration order, and the placeholder count follows the set's size. If the set
     * holds the bing id itself, the bing-itself row is deleted too.
     */
    public void batchRemoveBingUnread(String bingId, Set<String> unreadIds) {
        List<String> args = new ArrayList<>(unreadIds);
        args.add(0, bingId);
        getWritableDatabase().delete(BingUnreadDBHelper.TABLE_NAME, "bing_id_ = ? and unread_id_ in (" + getInPlaceholders(unreadIds.size()) + ")", args.toArray(new String[0]));
    }

    /**
     * Deletes all reply rows of the bing and keeps the bing-itself row.
     */
    public void removeBingAllReplyUnread(String bingId) {
        getWritableDatabase().delete(BingUnreadDBHelper.TABLE_NAME, "bing_id_ = ? and unread_id_ != bing_id_", new String[]{bingId});
    }

    /**
     * Deletes only the bing-itself row and leaves the reply rows.
     */
    public void removeBingConfirmUnread(String bingId) {
        getWritableDatabase().delete(BingUnreadDBHelper.TABLE_NAME, "bing_id_ = ? and unread_id_ = bing_id_", new String[]{bingId});
    }

    /**
     * The bing's unread replies.
     */
    public List<BingUnread> queryBingUnreadList(String bingId) {
        List<BingUnread> bingUnreadList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The filter is the same one removeBingAllReplyUnread deletes by, so the bing-itself
            // row is never returned.
            cursor = getWritableDatabase().rawQuery("select * from " + BingUnreadDBHelper.TABLE_NAME + " where bing_id_ = ? and unread_id_ != bing_id_", new String[]{bingId});
            while (cursor.moveToNext()) {
                // isAt is true only when the stored type equals AT. Any other type, UNREAD
                // included, gives false.
                bingUnreadList.add(new BingUnread()
                        .setUnreadId(cursor.getString(cursor.getColumnIndex("unread_id_")))
                        .setAt(BingRoomReplyNotice.AT.intValue() == cursor.getInt(cursor.getColumnIndex("type_"))));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return bingUnreadList;
    }

    public int queryTotallyCount() {
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQuery("select count(*) from " + BingUnreadDBHelper.TABLE_NAME, new String[]{});
            // Counts every row of every bing, both bing-itself and reply rows. The result is 0
            // when the cursor has no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
