/*
 * Holds one process-wide LruCache of chat messages keyed by deliveryId, limited to mMaxMemory / 10
 * entries. queryMessage uses the given message only for its deliveryId and returns the cached
 * message, or null.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

public class MessageCache extends BaseCache {

    private static MessageCache sInstance = new MessageCache();

    private LruCache<String, ChatPostMessage> mCache;

    private MessageCache() {
        mCache = new LruCache<>(mMaxMemory / 10);
    }

    public static MessageCache getInstance() {
        return sInstance;
    }

    public ChatPostMessage queryMessage(ChatPostMessage message) {
        return mCache.get(message.deliveryId);
    }

    public void clear() {
        mCache.evictAll();
    }
}
