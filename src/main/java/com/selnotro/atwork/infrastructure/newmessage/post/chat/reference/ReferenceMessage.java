/*
 * Represents a reply that quotes another chat message. Parsing reads the reply text, then rebuilds
 * the quoted message from its nested map through MessageCovertUtil and keeps it only if it is a
 * chat message. Writing emits the same nested keys, including the quoted message's own body, so
 * the two directions mirror each other. The quote is optional: without one, the body carries only
 * the reply.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.reference;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reply quoting another message: "message" carries the quoted one with its own body type and
 * body.
 */
public class ReferenceMessage extends ChatPostMessage {

    /**
     * Keys of the nested quoted-message map; DELIVERY_ID, DELIVERY_TIME, FROM and FROM_DOMAIN come
     * from the parent class.
     */
    public static final String REPLY = "reply";
    public static final String MESSAGE = "message";
    public static final String BODY_TYPE = "body_type";
    public static final String BODY = "body";

    @Expose
    public String reply;
    @Expose
    public ChatPostMessage referencingMessage;

    public static ReferenceMessage getReferenceMessageFromJson(Map<String, Object> jsonMap) {
        ReferenceMessage referenceMessage = new ReferenceMessage();
        referenceMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        referenceMessage.initChatTypeMessageValue(bodyMap);
        referenceMessage.mBodyType = BodyType.Quoted;
        referenceMessage.reply = getString(bodyMap, REPLY);
        // Any non-map value under "message" is ignored, and referencingMessage stays null.
        Object message = bodyMap.get(MESSAGE);
        if (message instanceof Map) {
            Map<String, Object> messageMap = (Map<String, Object>) message;
            // The converter receives only the id, time, body type and the body re-serialised as
            // JSON, so the sender fields are set afterwards.
            PostTypeMessage referencing = MessageCovertUtil.covertPureBodyToMessage(getString(messageMap, DELIVERY_ID), getLong(messageMap, DELIVERY_TIME),
                    getString(messageMap, BODY_TYPE), JsonUtil.toJson(messageMap.get(BODY)));
            // A result that is not a ChatPostMessage is dropped, leaving the reply without a
            // quote.
            if (referencing instanceof ChatPostMessage) {
                referencing.from = getString(messageMap, FROM);
                referencing.mFromDomain = getString(messageMap, FROM_DOMAIN);
                referenceMessage.referencingMessage = (ChatPostMessage) referencing;
            }
        }
        return referenceMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.QUOTED;
    }

    @Override
    public String getSessionShowTitle() {
        return reply;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(REPLY, reply);
        if (null != referencingMessage) {
            Map<String, Object> message = new HashMap<>();
            message.put(DELIVERY_ID, referencingMessage.deliveryId);
            message.put(DELIVERY_TIME, referencingMessage.deliveryTime);
            message.put(FROM, referencingMessage.from);
            message.put(FROM_DOMAIN, referencingMessage.mFromDomain);
            // body_type is omitted when the quoted message has no body type.
            if (null != referencingMessage.mBodyType) {
                message.put(BODY_TYPE, referencingMessage.mBodyType.stringValue());
            }
            // The quoted body comes from the quoted message's own getChatBody, so each message
            // type decides how it appears inside a quote.
            message.put(BODY, referencingMessage.getChatBody());
            body.put(MESSAGE, message);
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        // Quoted messages report no media ids: the result is null, not an empty list.
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return reply;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }
}
