/*
 * Keeps bing replies in the single message table named for BING_REPLY_IDENTIFIER, with to_ holding
 * the id of the bing each reply belongs to. Table creation, queries and the pull-time limit come
 * from the MessageRepository helpers. Replies are written one at a time through
 * insertOrUpdateMessage or in a replacing batch, and read by bing id, sender or search text.
 * Withdrawals rewrite the status of stored replies, and deleteMessages removes all replies of the
 * given bings.
 */
package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.dbHelper.MessageDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies in bings, stored in the message table for BING_REPLY_IDENTIFIER; a reply's to_ is its bing id.
 */
public class BingReplyRepository extends MessageRepository {

    public static final String BING_REPLY_IDENTIFIER = "bing_reply";

    private static final BingReplyRepository sBingReplyRepository = new BingReplyRepository();

    public static BingReplyRepository getInstance() {
        return sBingReplyRepository;
    }

    public boolean insertBingReply(Context context, ChatPostMessage message) {
        return insertOrUpdateMessage(context, BING_REPLY_IDENTIFIER, message);
    }

    public boolean batchInsertBingReply(List<ChatPostMessage> messages) {
        // The table is per identifier and may not exist yet, so it is created before the
        // transaction starts.
        createMessageTableIfNecessary(BING_REPLY_IDENTIFIER);
        SQLiteDatabase db = getWritableDatabase();
        try {
            // All inserts share one transaction: if any of them throws, setTransactionSuccessful
            // is skipped, endTransaction rolls every insert back and false is returned.
            // CONFLICT_REPLACE makes a reply with an existing msg_id_ replace the stored one.
            db.beginTransaction();
            for (ChatPostMessage message : messages) {
                db.insertWithOnConflict(Message.getMessageTableName(BING_REPLY_IDENTIFIER), null, MessageDBHelper.getContentValues(message), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * The bing's replies delivered before lastTime (all of them when lastTime is -1).
     */
    public List<ChatPostMessage> queryBingReplyList(Context context, String bingId, long lastTime) {
        String sql = "select * from " + Message.getMessageTableName(BING_REPLY_IDENTIFIER) + " where to_ = ?";
        String[] args = new String[]{bingId};
        // For example, lastTime 1700 gives "where to_ = ? and delivery_time_ < ?" with the args
        // {bingId, "1700"}, so only replies older than 1700 are returned; -1 skips this bound.
        if (-1 != lastTime) {
            sql += " and delivery_time_ < ?";
            args = new String[]{bingId, String.valueOf(lastTime)};
        }
        // The SQL goes through tailMessagePullLatestTimeLimitPart before " order by
        // delivery_time_" is appended, so the ordering stays last and the replies come back oldest
        // first.
        return queryMessages(context, BING_REPLY_IDENTIFIER, tailMessagePullLatestTimeLimitPart(BING_REPLY_IDENTIFIER, sql) + " order by delivery_time_", args);
    }

    public List<String> queryReplyIdList(String bingId) {
        createMessageTableIfNecessary(BING_REPLY_IDENTIFIER);
        List<String> replyIdList = new ArrayList<>();
        // Only the ids are selected and read by column position 0. Unlike queryBingReplyList, no
        // lastTime bound applies here.
        String sql = tailMessagePullLatestTimeLimitPart(BING_REPLY_IDENTIFIER, "select msg_id_ from " + Message.getMessageTableName(BING_REPLY_IDENTIFIER) + " where to_ = ?");
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{bingId});
            while (cursor.moveToNext()) {
                replyIdList.add(cursor.getString(0));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return replyIdList;
    }

    public List<ChatPostMessage> queryBingReplyListByFrom(Context context, String from) {
        return queryMsgListByFrom(context, BING_REPLY_IDENTIFIER, from);
    }

    public List<ChatPostMessage> searchBingReplyMessages(Context context, String text) {
        // The text is wrapped in % so it matches anywhere in searchable_text_, and undone and
        // hidden replies are left out by their int status values.
        String sql = "select * from " + Message.getMessageTableName(BING_REPLY_IDENTIFIER) + " where searchable_text_ like ? and status_ not in ( " + ChatStatus.UnDo.intValue() + ", " + ChatStatus.Hide.intValue() + ")";
        return queryMessages(context, BING_REPLY_IDENTIFIER, tailMessagePullLatestTimeLimitPart(BING_REPLY_IDENTIFIER, sql), new String[]{"%" + text + "%"});
    }

    /**
     * Marks the withdrawn replies as undone.
     */
    public void undoReplyMessage(Context context, BingUndoEventMessage bingUndoEventMessage) {
        // getInPlaceholders builds one ? per withdrawn envelope id from the list size. Each
        // matching stored reply is rewritten with status UnDo through insertBingReply, and ids
        // with no stored reply are skipped.
        String sql = "select * from " + Message.getMessageTableName(BING_REPLY_IDENTIFIER) + " where msg_id_ in (" + getInPlaceholders(bingUndoEventMessage.mEnvIds.size()) + ")";
        List<ChatPostMessage> replies = queryMessages(context, BING_REPLY_IDENTIFIER, sql, bingUndoEventMessage.mEnvIds.toArray(new String[0]));
        for (ChatPostMessage reply : replies) {
            reply.chatStatus = ChatStatus.UnDo;
            insertBingReply(context, reply);
        }
    }

    /**
     * Deletes every reply of the given bings.
     */
    public boolean deleteMessages(List<String> bingIds) {
        createMessageTableIfNecessary(BING_REPLY_IDENTIFIER);
        // Returns true only when at least one row was deleted, so false can mean that none of
        // these bings had a stored reply.
        return 0 < getWritableDatabase().delete(Message.getMessageTableName(BING_REPLY_IDENTIFIER), "to_ in (" + getInPlaceholders(bingIds.size()) + ")", bingIds.toArray(new String[0]));
    }
}
