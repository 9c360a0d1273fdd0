/*
 * Process-wide singleton that groups reply messages into sets per bing id, held in an LruCache.
 * The add methods merge into the set from queryMsgListNotNull, which creates and stores an empty
 * set on a miss, so even read-only lookups can insert entries. undoBingReply prunes the stored set
 * in place, and clear drops every entry. Callers receive the live cached sets, except through
 * queryMsgListNotNullInShow.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;

import java.util.HashSet;
import java.util.Set;

public class BingReplyMessageCache {


    /**
     * No sizeOf override exists, so each entry counts as 1 and this caps the number of bing ids at
     * 1,048,576, not bytes.
     */
    private static final int CACHE_SIZE = 1024 * 1024;
    private LruCache<String, Set<ChatPostMessage>> mMessageCache = new LruCache<>(CACHE_SIZE);


    private static BingReplyMessageCache sInstance = new BingReplyMessageCache();
    public static BingReplyMessageCache getInstance() {
        return sInstance;
    }


    public void addBingReply(String bingId, ChatPostMessage bingReply) {
        Set<ChatPostMessage> oneBingReplyList = new HashSet<>();
        oneBingReplyList.add(bingReply);

        addBingReplies(bingId, oneBingReplyList);

    }

    public void addBingReplies(String bingId, Set<ChatPostMessage> newMsgSet) {
        Set<ChatPostMessage> bingReplyList = queryMsgListNotNull(bingId);

        if (null == bingReplyList) {
            bingReplyList = new HashSet<>();
            mMessageCache.put(bingId, bingReplyList);
        }

        // The set is the object stored in the cache, so mutating it updates the cache without
        // another put. Duplicates collapse according to ChatPostMessage equality.
        bingReplyList.addAll(newMsgSet);
    }


    public Set<ChatPostMessage> queryMsgList(String bingId) {
        final Set<ChatPostMessage> messageList = mMessageCache.get(bingId);

        return messageList;
    }

    /**
     * For example, a first query for "b1" stores an empty HashSet under "b1" and returns it, and
     * later adds fill that same set.
     */
    public Set<ChatPostMessage> queryMsgListNotNull(String bingId) {
        final Set<ChatPostMessage> messageList = queryMsgList(bingId);

        Set<ChatPostMessage> finalMessageList = messageList;
        if(null == finalMessageList) {
            finalMessageList = new HashSet<>();
            mMessageCache.put(bingId, finalMessageList);
        }

        return finalMessageList;
    }

    public Set<ChatPostMessage> queryMsgListNotNullInShow(String bingId) {

        // 返回副本，避免外部修改缓存中的集合
        Set<ChatPostMessage> finalMessageList = new HashSet<>();

        final Set<ChatPostMessage> rawMessageList = queryMsgListNotNull(bingId);
        finalMessageList.addAll(rawMessageList);

        return finalMessageList;
    }

    public void undoBingReply(BingUndoEventMessage undoEventMessage) {
        // This uses the plain lookup, so an undo for an unknown id creates no empty entry.
        final Set<ChatPostMessage> chatPostMessageList = queryMsgList(undoEventMessage.to);

        // Matches are collected first and removed after the loop, because removing while iterating
        // a HashSet throws ConcurrentModificationException.
        Set<ChatPostMessage> undoReplyList = new HashSet<>();

        if(null != chatPostMessageList) {


            for(ChatPostMessage bingReply : chatPostMessageList) {
                if(undoEventMessage.isMsgUndo(bingReply.deliveryId)) {
                    undoReplyList.add(bingReply);
                }
            }

            chatPostMessageList.removeAll(undoReplyList);
        }

    }

    public void clear() {

        mMessageCache.evictAll();
    }

}
