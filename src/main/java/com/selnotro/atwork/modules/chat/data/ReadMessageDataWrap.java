/*
 * A process-wide holder, reached through getInstance, of two ConcurrentHashMaps keyed by an ack
 * id. One map holds the list of chat messages a read ack covers; the other holds a bing room. Each
 * put overwrites any earlier entry under the same id.
 */
package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.bing.model.BingRoom;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What each read ack sent over IM and not yet acknowledged marks read, by the ack's delivery id.
 */
public class ReadMessageDataWrap {

    /**
     * Created eagerly when the class loads, so every caller shares these two maps.
     */
    private static final ReadMessageDataWrap sInstance = new ReadMessageDataWrap();

    /**
     * Thread-safe map, so acks can be recorded and looked up from different threads without extra
     * locking.
     */
    private final Map<String, List<ChatPostMessage>> mReadSendingMessages = new ConcurrentHashMap<>();

    private final Map<String, BingRoom> mReadBingPostSendingMessages = new ConcurrentHashMap<>();

    public static ReadMessageDataWrap getInstance() {
        return sInstance;
    }

    /**
     * ConcurrentHashMap rejects a null ack id or a null list with a NullPointerException.
     */
    public void putReadSendingMessage(String ackId, List<ChatPostMessage> chatPostMessages) {
        mReadSendingMessages.put(ackId, chatPostMessages);
    }

    /**
     * A second put with the same ack id replaces the room stored before.
     */
    public void putReadBingPostSendingMessage(String ackId, BingRoom bingRoom) {
        mReadBingPostSendingMessages.put(ackId, bingRoom);
    }
}
