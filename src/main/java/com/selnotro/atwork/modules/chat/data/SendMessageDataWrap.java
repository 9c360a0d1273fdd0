/*
 * A process-wide holder, reached through getInstance, of two ConcurrentHashMaps. One keeps bing
 * reply messages and the other keeps event messages, each keyed by the message's own deliveryId.
 * Re-adding a message with the same deliveryId replaces the stored one.
 */
package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages sent over IM and not yet acknowledged, by delivery id.
 */
public class SendMessageDataWrap {

    /**
     * Created eagerly when the class loads, so every caller shares the same two maps.
     */
    private static final SendMessageDataWrap sInstance = new SendMessageDataWrap();

    private final Map<String, ChatPostMessage> mBingReplySendingMessages = new ConcurrentHashMap<>();

    private final Map<String, EventPostMessage> mEventSendingMessages = new ConcurrentHashMap<>();

    public static SendMessageDataWrap getInstance() {
        return sInstance;
    }

    /**
     * The key is read from the message, so its deliveryId must be set and non-null, because
     * ConcurrentHashMap throws on a null key.
     */
    public void addBingReplySendingMessage(ChatPostMessage chatPostMessage) {
        mBingReplySendingMessages.put(chatPostMessage.deliveryId, chatPostMessage);
    }

    /**
     * The same rule holds here: a null deliveryId throws, and an existing entry for that id is
     * overwritten.
     */
    public void addEventSendingMessage(EventPostMessage eventPostMessage) {
        mEventSendingMessages.put(eventPostMessage.deliveryId, eventPostMessage);
    }
}
