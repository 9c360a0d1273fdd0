/*
 * Carries the delivery envelope that every IM post shares: delivery id and time, sender and target
 * with their participant types and domains, the local read and send state, and the user's own name
 * and avatar in a discussion. initPostTypeMessageValue fills the envelope from a decoded map using
 * ChatPostMessage's lenient getters, and subclasses then read their own body.
 */
package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

public abstract class PostTypeMessage extends Message {

    /**
     * Map keys read by initPostTypeMessageValue.
     */
    public static final String DELIVERY_ID = "delivery_id";
    public static final String DELIVERY_TIME = "delivery_time";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String FROM_TYPE = "from_type";
    public static final String TO_TYPE = "to_type";
    public static final String FROM_DOMAIN = "from_domain";
    public static final String TO_DOMAIN = "to_domain";

    @Expose
    public String deliveryId;
    @Expose
    public long deliveryTime;
    @Expose
    public String from;
    @Expose
    public String to;
    @Expose
    public ParticipantType mFromType;
    @Expose
    public ParticipantType mToType;
    @Expose
    public String mFromDomain;
    @Expose
    public String mToDomain;
    /**
     * Received messages start Unread and Sended; buildSenderInfo and buildSendInfo replace these
     * with AbsolutelyRead and Sending for outgoing ones.
     */
    @Expose
    public ReadStatus read = ReadStatus.Unread;
    @Expose
    public ChatStatus chatStatus = ChatStatus.Sended;
    @Expose
    public String orgId;
    /**
     * Defaults to empty; initChatTypeMessageValue replaces it only when the body has the key.
     */
    @Expose
    public String mMyNameInDiscussion = "";
    @Expose
    public String mMyAvatarInDiscussion = "";

    /**
     * Reads the envelope keys of a decoded message map; absent keys leave the fields as they are.
     */
    public void initPostTypeMessageValue(Map<String, Object> map) {
        if (null == map) {
            return;
        }
        if (map.containsKey(DELIVERY_ID)) {
            deliveryId = ChatPostMessage.getString(map, DELIVERY_ID);
        }
        if (map.containsKey(DELIVERY_TIME)) {
            // getLong accepts a number or a numeric string, e.g. "1500" gives 1500; a null value
            // gives 0.
            deliveryTime = ChatPostMessage.getLong(map, DELIVERY_TIME);
        }
        if (map.containsKey(FROM)) {
            from = ChatPostMessage.getString(map, FROM);
        }
        if (map.containsKey(TO)) {
            to = ChatPostMessage.getString(map, TO);
        }
        if (map.containsKey(FROM_TYPE)) {
            // A present but null or unknown type still resolves, to User, since toParticipantType
            // never returns null.
            mFromType = ParticipantType.toParticipantType(ChatPostMessage.getString(map, FROM_TYPE));
        }
        if (map.containsKey(TO_TYPE)) {
            mToType = ParticipantType.toParticipantType(ChatPostMessage.getString(map, TO_TYPE));
        }
        if (map.containsKey(FROM_DOMAIN)) {
            mFromDomain = ChatPostMessage.getString(map, FROM_DOMAIN);
        }
        if (map.containsKey(TO_DOMAIN)) {
            mToDomain = ChatPostMessage.getString(map, TO_DOMAIN);
        }
    }

    /**
     * A message sent to a bing is a reply in that bing.
     */
    public boolean isBingReplyType() {
        return ParticipantType.Bing == mToType;
    }

    public String getMsgReadDeliveryId() {
        return deliveryId;
    }
}
