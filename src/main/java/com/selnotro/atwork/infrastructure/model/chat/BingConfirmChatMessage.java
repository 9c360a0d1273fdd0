/*
 * Builds a confirm message for a bing and fills the chat-message contract with fixed values. The
 * factory copies the delivery id and time from the notify message, addresses the message from the
 * operator user to the bing, and marks it sent and read. The overrides then give it an empty
 * title, body and search text, no media ids, and keep it out of counts and notifications.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A member's confirm of a bing, shown among the bing's replies.
 */
public class BingConfirmChatMessage extends ChatPostMessage {

    /**
     * The bingNotifyMessage and operator arguments must be non-null, because their fields are read
     * directly.
     */
    public static BingConfirmChatMessage newBingConfirmChatMessage(Context context, BingNotifyMessage bingNotifyMessage, String bingId, String bingDomainId, UserHandleInfo operator) {
        BingConfirmChatMessage message = new BingConfirmChatMessage();
        // The confirm reuses the notify message's delivery id and time instead of creating new
        // ones.
        message.deliveryId = bingNotifyMessage.deliveryId;
        message.deliveryTime = bingNotifyMessage.deliveryTime;
        message.from = operator.mUserId;
        message.mFromDomain = operator.mDomainId;
        message.mFromType = ParticipantType.User;
        message.to = bingId;
        message.mToDomain = bingDomainId;
        message.mToType = ParticipantType.Bing;
        message.mBodyType = BodyType.BingConfirm;
        // It is set as sent and absolutely read at creation, so it starts out neither pending nor
        // unread.
        message.chatStatus = ChatStatus.Sended;
        message.read = ReadStatus.AbsolutelyRead;
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING_CONFIRM;
    }

    @Override
    public String getSessionShowTitle() {
        return "";
    }

    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>();
    }

    @Override
    public List<String> getMessageMediaIds() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public boolean needCount() {
        return false;
    }

    @Override
    public boolean needNotify() {
        return false;
    }
}
