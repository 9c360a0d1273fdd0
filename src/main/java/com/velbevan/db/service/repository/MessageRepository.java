/*
 * Keeps the messages of each chat in a table of their own, named by Message.getMessageTableName
 * from the chat's identifier. The table is set up with MessageDBHelper's create statement before
 * each insert, each count and each read that goes through queryMessages. The overloads that take
 * only a message work out the identifier from the message itself. Every read turns rows into
 * ChatPostMessage through queryMessages, and the list reads first pass their SQL through
 * tailMessagePullLatestTimeLimitPart to drop messages older than the domain's pull time.
 */
package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.MessageDBHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages, one table per session identifier.
 */
public class MessageRepository extends W6sBaseRepository {

    private static final MessageRepository sMessageRepository = new MessageRepository();

    public static MessageRepository getInstance() {
        return sMessageRepository;
    }

    public void createMessageTableIfNecessary(String identifier) {
        // String.format puts the table name into SQL_CREATE_FORMAT, and the statement runs on
        // every call.
        getWritableDatabase().execSQL(String.format(MessageDBHelper.SQL_CREATE_FORMAT, Message.getMessageTableName(identifier)));
    }

    public boolean insertOrUpdateMessage(Context context, String identifier, ChatPostMessage message) {
        createMessageTableIfNecessary(identifier);
        // The table is set up before the write. The result is true unless the insert returns -1,
        // and a clashing row is replaced.
        return -1 != getWritableDatabase().insertWithOnConflict(Message.getMessageTableName(identifier), null, MessageDBHelper.getContentValues(message), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The identifier's messages in delivery order; to, when not null, keeps only those sent to it.
     */
    public <T extends ChatPostMessage> List<T> queryMsgList(Context context, String identifier, String to) {
        String sql = "select * from " + Message.getMessageTableName(identifier);
        String[] args = new String[]{};
        // When to is null, there is no where clause and no arguments. Otherwise one argument is
        // bound, and the time limit is then joined with "and".
        if (null != to) {
            sql += " where to_ = ?";
            args = new String[]{to};
        }
        // For example, with to "u1" and a pull time of 1000 the SQL reads "select * from T where
        // to_ = ? and delivery_time_ >= 1000 order by delivery_time_".
        return queryMessages(context, identifier, tailMessagePullLatestTimeLimitPart(identifier, sql) + " order by delivery_time_", args);
    }

    public <T extends ChatPostMessage> List<T> queryMsgListByFrom(Context context, String identifier, String from) {
        String sql = tailMessagePullLatestTimeLimitPart(identifier, "select * from " + Message.getMessageTableName(identifier) + " where from_ = ?");
        return queryMessages(context, identifier, sql + " order by delivery_time_", new String[]{from});
    }

    /**
     * Rows that MessageDBHelper.fromCursor turns into null are skipped, so the list can be shorter
     * than the rows matched. The cast to T is unchecked, so a caller that expects another subtype
     * only fails when it uses an element.
     */
    protected <T extends ChatPostMessage> List<T> queryMessages(Context context, String identifier, String sql, String[] args) {
        createMessageTableIfNecessary(identifier);
        List<T> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                ChatPostMessage message = MessageDBHelper.fromCursor(context, cursor);
                if (null != message) {
                    messages.add((T) message);
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Keeps only messages delivered at or after the domain's pull time, when it sets one.
     */
    protected String tailMessagePullLatestTimeLimitPart(String identifier, String limitPartContent) {
        long messagePullLatestTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        // Any value of -1 or below means there is no limit. The time is written into the SQL as a
        // number and not bound as an argument, so the callers' args arrays stay as they are.
        if (-1 < messagePullLatestTime) {
            String timeLimitPart = " delivery_time_ >= " + messagePullLatestTime;
            // The test for "where" is a substring search on the whole SQL built so far. For
            // example, "select * from T" with a pull time of 500 becomes "select * from T where
            // delivery_time_ >= 500".
            limitPartContent += limitPartContent.contains("where") ? " and " + timeLimitPart : " where " + timeLimitPart;
        }
        return limitPartContent;
    }

    /**
     * Stores the message in its chat: the discussion it went to, else the other user.
     */
    public boolean insertOrUpdateMessage(Context context, ChatPostMessage message) {
        return insertOrUpdateMessage(context, identifierOf(message), message);
    }

    /**
     * The message as stored in its chat, null when it is not stored.
     */
    public ChatPostMessage queryMessage(Context context, ChatPostMessage message) {
        return queryMessage(context, identifierOf(message), message.deliveryId);
    }

    private static String identifierOf(ChatPostMessage message) {
        // A discussion message is filed under the discussion id held in to. Any other message is
        // filed under the user id that ChatMessageHelper.getChatUser returns.
        return ParticipantType.Discussion == message.mToType ? message.to : ChatMessageHelper.getChatUser(message).mUserId;
    }

    public void batchInsertMessages(List<? extends ChatPostMessage> messages) {
        // Each message is inserted on its own, with the application context, into the table of its
        // own chat. The insert results are ignored, and no transaction surrounds the loop.
        for (ChatPostMessage message : messages) {
            insertOrUpdateMessage(W6sKt.getCtxApp(), message);
        }
    }

    /**
     * The latest of the identifier's messages whose id starts with the prefix, delivered before the
     * time; null when there is none.
     */
    public ChatPostMessage queryMessageBeforeTime(Context context, String identifier, String msgIdPrefix, long time) {
        // The prefix is bound with a trailing %, so "abc" matches any id that starts with "abc",
        // and a % or _ inside the prefix also acts as a wildcard. Sorting descending with limit 1
        // keeps the latest message. No pull-time limit applies here.
        List<ChatPostMessage> messages = queryMessages(context, identifier, "select * from " + Message.getMessageTableName(identifier) + " where " + MessageDBHelper.DBColumn.MSG_ID
                + " like ? and " + MessageDBHelper.DBColumn.DELIVERY_TIME + " < ? order by " + MessageDBHelper.DBColumn.DELIVERY_TIME + " desc limit 1", new String[]{msgIdPrefix + "%", String.valueOf(time)});
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * At most limit of the identifier's messages delivered before the time, oldest first.
     */
    public <T extends ChatPostMessage> List<T> queryLastMessagesBefore(Context context, String identifier, long beforeTime, int limit) {
        String table = Message.getMessageTableName(identifier);
        // The inner query takes the newest limit rows before beforeTime, and the outer query sorts
        // them oldest first. For example, messages at times 1 to 10 with beforeTime 8 and limit 3
        // make the inner query pick 7, 6 and 5, and the method returns 5, 6, 7. No pull-time limit
        // applies.
        List<T> messages = queryMessages(context, identifier, "select * from (select * from " + table + " where " + MessageDBHelper.DBColumn.DELIVERY_TIME
                + " < ? order by " + MessageDBHelper.DBColumn.DELIVERY_TIME + " desc limit ?) order by " + MessageDBHelper.DBColumn.DELIVERY_TIME, new String[]{String.valueOf(beforeTime), String.valueOf(limit)});
        return messages;
    }

    public ChatPostMessage queryMessage(Context context, String identifier, String msgId) {
        // Only the first matching row is returned, and the result is null when none matches. The
        // pull-time limit is not applied.
        List<ChatPostMessage> messages = queryMessages(context, identifier, "select * from " + Message.getMessageTableName(identifier) + " where " + MessageDBHelper.DBColumn.MSG_ID + " = ?", new String[]{msgId});
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The newest message of each chat stored on the device, by the chat's identifier (the bings'
     * own tables left out).
     */
    public Map<String, ChatPostMessage> queryLastMessages(Context context) {
        List<String> identifiers = new ArrayList<>();
        // The table name for the empty identifier serves as the prefix, and whatever follows it in
        // a table name is taken as that chat's identifier. GLOB matches case-sensitively, and it
        // treats _ literally, unlike LIKE.
        String tablePrefix = Message.getMessageTableName("");
        try (Cursor cursor = getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table' and name glob ?", new String[]{tablePrefix + "*"})) {
            while (cursor.moveToNext()) {
                identifiers.add(cursor.getString(0).substring(tablePrefix.length()));
            }
        }
        // Drops the three bing identifiers, so their tables never reach the map.
        identifiers.removeAll(Arrays.asList(BingMessageRepository.BING_IDENTIFIER, BingReplyRepository.BING_REPLY_IDENTIFIER, BingReceiptRepository.BING_IDENTIFIER));
        Map<String, ChatPostMessage> lastMessages = new HashMap<>();
        for (String identifier : identifiers) {
            // Runs one query per table. A chat whose table has no rows is left out of the map, and
            // no pull-time limit applies.
            List<ChatPostMessage> messages = queryMessages(context, identifier, "select * from " + Message.getMessageTableName(identifier) + " order by "
                    + MessageDBHelper.DBColumn.DELIVERY_TIME + " desc limit 1", new String[]{});
            if (!messages.isEmpty()) {
                lastMessages.put(identifier, messages.get(0));
            }
        }
        return lastMessages;
    }

    public int queryMessageCount(String identifier) {
        // Unlike the list reads, this count takes no account of the pull time.
        createMessageTableIfNecessary(identifier);
        try (Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + Message.getMessageTableName(identifier), new String[]{})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
