/*
 * Specializes the generic message repository for bing messages, whose table name comes from
 * Message.getMessageTableName(BING_IDENTIFIER). Most reads and writes pass BING_IDENTIFIER to
 * inherited methods, and the single-column updates create the table first. The overridden
 * time-limit clause keeps messages delivered since the pull time and also any bing that still has
 * a row in unread_bing_. searchBingMessages and searchBingWithContact use that clause.
 * queryDeletedBingIds uses the same unread_bing_ link in reverse to find old bings with no unread
 * row.
 */
package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.MessageDBHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingMessageRepository extends MessageRepository {

    /**
     * Used both to derive the bing message table name and as the identifier for the inherited
     * generic message methods.
     */
    public static final String BING_IDENTIFIER = "bing_message";


    private static final BingMessageRepository sBingRoomRepository = new BingMessageRepository();

    public static BingMessageRepository getInstance(){
        return sBingRoomRepository;
    }

    public List<BingPostMessage> queryBingMessageList(Context context){
        return queryMsgList(context, BING_IDENTIFIER, null);
    }

    /**
     * Deletes every message whose msg_id_ appears in the list built by getInStringParams. Returns
     * true only when at least one row was removed.
     */
    public boolean deleteMessages(List<String> bingIds) {
        String tableName = Message.getMessageTableName(BING_IDENTIFIER);


        String deleteSql = "msg_id_ in (" + getInStringParams(bingIds) + " )";
        long result = getWritableDatabase().delete(tableName, deleteSql, new String[]{});

        LogUtil.e("trigger calibrateExpiredBingRoom deleteMessages main result :" + result);

        if(0 < result){
            return true;
        }

        return false;
    }

    /**
     * Returns ids of bings delivered before time that have no unread_bing_ row. Column names are
     * qualified with getDetailDBColumn so the correlated subquery compares unread_bing_.bing_id_
     * with the outer table's msg_id_. For example, with time 1000, a bing delivered at 500 with no
     * unread row is returned, while one with an unread row is not.
     */
    public Set<String> queryDeletedBingIds(long time) {
        String tableName = Message.getMessageTableName(BING_IDENTIFIER);
        String deliveryTimeColumnName = getDetailDBColumn(tableName, "delivery_time_");
        String messageIdColumnName = getDetailDBColumn(tableName, "msg_id_");
        String sql = "select msg_id_ from " + tableName
                + " where " + deliveryTimeColumnName + "  < ?"
                + " and NOT EXISTS " + "(select * from unread_bing_ where " + getDetailDBColumn("unread_bing_", "bing_id_") + " = " + messageIdColumnName + " )" ;

        Set<String> result = new HashSet<>();
        Cursor cursor = null;

        // When the table is missing, it is created and an empty set is returned instead of running
        // a query against a missing table, which SQLite would reject.
        if (tableExists("message_bing_message")) {
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{time + ""});

            while (cursor.moveToNext()) {
                // Column 0 is msg_id_, the only column selected.
                result.add(cursor.getString(0));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        } else {
            createMessageTableIfNecessary(BING_IDENTIFIER);
        }

        return result;
    }


    public void insertOrUpdateBingMessage(Context context, BingPostMessage msg){
        insertOrUpdateMessage(context, BING_IDENTIFIER, msg);
    }

    /**
     * Stores the notice's int value in status_. The table is created first so the update does not
     * fail on a fresh database. Always returns true.
     */
    public boolean updateReplyNoticeStatus(String bingId, BingRoomReplyNotice replyNotice) {
        String tableName = Message.getMessageTableName(BING_IDENTIFIER);

        createMessageTableIfNecessary(BING_IDENTIFIER);
        String sql = "update " + tableName + " set status_ = ? where msg_id_ = ?";

        getWritableDatabase().execSQL(sql, new String[] {replyNotice.intValue() + "", bingId});
        return true;
    }


    /**
     * Matches text anywhere in searchable_text_ and leaves out UnDo and Hide messages. The time
     * limit is then appended, and because this SQL already contains "where" it is joined with "
     * and ". An exception is printed and the messages collected so far are returned.
     */
    public List<ChatPostMessage> searchBingMessages(Context context, String text) {

        List<ChatPostMessage> searchMessages = new ArrayList<>();

        String tableName = Message.getMessageTableName(BING_IDENTIFIER);
        String selectSQL = "select * from " + tableName + " where searchable_text_ like ? and status_ not in ( " + ChatStatus.UnDo.intValue() + ", " + ChatStatus.Hide.intValue()+ ")";
        selectSQL = tailMessagePullLatestTimeLimitPart(BING_IDENTIFIER, selectSQL);

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(selectSQL, new String[]{"%" + text + "%"});

            while (cursor.moveToNext()) {

                ChatPostMessage chatPostMessage = MessageDBHelper.fromCursor(context, cursor);
                if (null != chatPostMessage) {
                    searchMessages.add(chatPostMessage);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return searchMessages;
    }

    /**
     * Only when getMessagePullLatestTime is 0 or more does this append a clause keeping rows
     * delivered at or after that time, or with an unread_bing_ row; -1 or less leaves the SQL
     * unchanged. For example, "select ... where from_ = ?" with time 2000 becomes "... where from_
     * = ? and ( delivery_time_ >= 2000 or EXISTS (...) )". The where test is a plain substring
     * check on the SQL text.
     */
    @Override
    protected String tailMessagePullLatestTimeLimitPart(String identifier, String limitPartContent) {

        String limitPart = null;

        long messagePullLatestTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        if (-1 < messagePullLatestTime) {


            String timeLimitPart = "delivery_time_ >= " + messagePullLatestTime
                    + " or EXISTS " + "(select * from unread_bing_ where " + getDetailDBColumn("unread_bing_", "bing_id_") + " = " + getDetailDBColumn(Message.getMessageTableName(identifier), "msg_id_") + " )" ;

            // The parentheses keep the "or" from escaping the conditions already in the query.
            timeLimitPart = " ( " + timeLimitPart + " ) ";

            limitPart = limitPartContent.contains("where") ? " and " + timeLimitPart : " where " + timeLimitPart;
        }

        if (null != limitPart) {
            limitPartContent = limitPartContent + limitPart;
        }


        return limitPartContent;
    }

    /**
     * Writes the read status's int value into read_ after making sure the table exists. Always
     * returns true.
     */
    public boolean updateReadStatus(String msgId, ReadStatus readStatus) {
        String tableName = Message.getMessageTableName(BING_IDENTIFIER);

        createMessageTableIfNecessary(BING_IDENTIFIER);
        String sql = "update " + tableName + " set read_ = ? where msg_id_ = ?";

        getWritableDatabase().execSQL(sql, new String[] {readStatus.intValue() + "", msgId});
        return true;
    }

    public List<ChatPostMessage> queryBingListByFrom(Context context, String from) {
        return MessageRepository.getInstance().queryMsgListByFrom(context, BING_IDENTIFIER, from);
    }


    /**
     * For each user matched by searchUsers(keyword, -1), adds two counts: that user's bings under
     * the bing time limit, and that user's sent bing_reply messages other than the listed body
     * types, under the reply repository's limit. For example, 2 bings plus 3 replies gives mCount
     * 5. Users with a total of 0 are left out, and an exception ends the loop, returning the
     * results built so far.
     */
    public List<BingWithContactSearch> searchBingWithContact(Context context, String keyword) {
        List<BingWithContactSearch> bingWithContactSearches = new ArrayList<>();
        List<ShowListItem> searchContacts = new ArrayList<>();
        searchContacts.addAll(UserRepository.getInstance().searchUsers(keyword, -1));
        Cursor cursor = null;
        try {
            for (ShowListItem contact : searchContacts) {
                String sql = "select count(*) as count from " + Message.getMessageTableName(BING_IDENTIFIER) + " where from_ = ?";
                sql = tailMessagePullLatestTimeLimitPart(BING_IDENTIFIER, sql);
                cursor = getReadableDatabase().rawQuery(sql, new String[]{contact.getId()});

                int count = 0;
                if (cursor.moveToNext()) {
                    count = count + cursor.getInt(cursor.getColumnIndex("count"));
                }
                // Each cursor is closed before the variable is reused. The finally block closes
                // only the last one, which matters when an exception interrupts the loop.
                cursor.close();

                sql = "select count(*) as count from " + Message.getMessageTableName("bing_reply") + " where from_ = ?  and status_ = " + ChatStatus.Sended.intValue() + " and body_type_ not in ('Bing_Confirm', 'VOICE', 'FILE', 'IMAGE')";
                // The reply table gets its time clause from BingReplyRepository's version of the
                // limiter, not from this class's override.
                sql = BingReplyRepository.getInstance().tailMessagePullLatestTimeLimitPart("bing_reply", sql);
                cursor = getReadableDatabase().rawQuery(sql, new String[]{contact.getId()});
                if (cursor.moveToNext()) {
                    count = count + cursor.getInt(cursor.getColumnIndex("count"));
                }
                cursor.close();


                if (0 != count) {
                    BingWithContactSearch bingWithContactSearch = new BingWithContactSearch();
                    bingWithContactSearch.mContact = contact;
                    bingWithContactSearch.mCount = count;
                    LogUtil.e(contact.getTitle() + " : " + count);
                    bingWithContactSearches.add(bingWithContactSearch);
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return bingWithContactSearches;

    }




}
