/*
 * Builds and checks acknowledgements that list other messages' delivery ids in ackIds; each ack
 * gets its own delivery id and time like any post.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.ack;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acknowledges messages by their delivery ids, e.g. as read.
 */
public class AckPostMessage extends PostTypeMessage {

    @Expose
    public AckType type;
    @Expose
    public List<String> ackIds = new ArrayList<>();
    @Expose
    public String bingFrom;
    @Expose
    public int mRetries;
    @Expose
    public String mBingId;

    /**
     * Always makes a READ ack with a fresh random delivery id; bingFrom is left null.
     */
    public static AckPostMessage createReadAckPostMessage(List<String> ackIds, String from, ParticipantType fromType, String fromDomain,
                                                          String to, ParticipantType toType, String toDomain, int retries, String bingId) {
        AckPostMessage ackPostMessage = new AckPostMessage();
        ackPostMessage.deliveryId = UUID.randomUUID().toString();
        ackPostMessage.deliveryTime = System.currentTimeMillis();
        ackPostMessage.type = AckType.READ;
        // The caller's list is stored, not copied, so later changes to it show in the ack.
        ackPostMessage.ackIds = ackIds;
        ackPostMessage.from = from;
        ackPostMessage.mFromType = fromType;
        ackPostMessage.mFromDomain = fromDomain;
        ackPostMessage.to = to;
        ackPostMessage.mToType = toType;
        ackPostMessage.mToDomain = toDomain;
        ackPostMessage.mRetries = retries;
        ackPostMessage.mBingId = bingId;
        return ackPostMessage;
    }

    public boolean isFromBing() {
        // Only mToType and bingFrom decide this; a null or empty bingFrom leaves it to the target
        // type, and mBingId is not consulted.
        return ParticipantType.Bing == mToType || (null != bingFrom && !bingFrom.isEmpty());
    }

    public enum AckType {
        READ, RECEIVED
    }
}
