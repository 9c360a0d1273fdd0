/*
 * Holds a chat message whose body type is not recognized. It stores the received body map as is
 * and returns that same map from getChatBody, so writing the message out again reproduces what
 * arrived. It is neither counted nor notified, and it gives no search text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message of a body type this version does not know; its body is kept as received.
 */
public class UnknownChatMessage extends ChatPostMessage {

    public Map<String, Object> body = new HashMap<>();

    public static UnknownChatMessage getUnknownChatMessageFromJson(Map<String, Object> jsonMap) {
        UnknownChatMessage unknownChatMessage = new UnknownChatMessage();
        unknownChatMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        unknownChatMessage.initChatTypeMessageValue(bodyMap);
        unknownChatMessage.mBodyType = BodyType.Unknown;
        // A missing body keeps the preset empty map, so a parsed message returns an empty map
        // rather than null.
        if (null != bodyMap) {
            unknownChatMessage.body = bodyMap;
        }
        return unknownChatMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }

    @Override
    public String getSessionShowTitle() {
        return "[未知消息]";
    }

    @Override
    public Map<String, Object> getChatBody() {
        // Returns the stored map itself without calling setBasicChatBody, so changes made to the
        // result change the message.
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    @Override
    public boolean needCount() {
        // Not counted, unlike the known message types.
        return false;
    }

    @Override
    public boolean needNotify() {
        return false;
    }
}
