/*
 * Turns a red envelope handle notification into a chat message that can sit in a conversation as a
 * grab notice. The static factory copies the delivery data and envelope ids from the notification,
 * sends the message to the notification's conversation and from its transaction user, and decides
 * the send side from the current user. The message is created already read and sent, carries no
 * body, media or search text, and returns false for both needCount and needNotify. Its session
 * title is empty until setSessionShowTitle is called on the built message.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class RedEnvelopeGrabNoticeChatMessage extends ChatPostMessage {

    @Expose
    public boolean mIsLastEnvelop;

    @Expose
    public String mOperatorId;

    @Expose
    public String mOperatorDomain;

    @Expose
    public String mSessionShowTitle;

    @Expose
    public String mRedEnvelopeId;

    /**
     * Copies fields one to one from the notification, so a null id on the notification stays null
     * here; the Context is used only to compare the sender with the current user.
     */
    public static RedEnvelopeGrabNoticeChatMessage newMessage(Context context, RedEnvelopeHandleNotifyMessage assetNotifyMessage) {
        RedEnvelopeGrabNoticeChatMessage redEnvelopeDonateNoticeMessage = new RedEnvelopeGrabNoticeChatMessage();

        redEnvelopeDonateNoticeMessage.deliveryId = assetNotifyMessage.deliveryId;
        redEnvelopeDonateNoticeMessage.deliveryTime = assetNotifyMessage.deliveryTime;
        redEnvelopeDonateNoticeMessage.mIsLastEnvelop = assetNotifyMessage.mIsLastEnvelop;
        redEnvelopeDonateNoticeMessage.mOperatorId = assetNotifyMessage.mOperatorId;
        redEnvelopeDonateNoticeMessage.mOperatorDomain = assetNotifyMessage.mOperatorDomain;
        redEnvelopeDonateNoticeMessage.mRedEnvelopeId = assetNotifyMessage.mRedEnvelopeId;

        // Both mToDomain and mFromDomain take the notification's mTransactionDomainId, so the two
        // sides always share a domain.
        redEnvelopeDonateNoticeMessage.to = assetNotifyMessage.mConversationId;
        redEnvelopeDonateNoticeMessage.mToDomain = assetNotifyMessage.mTransactionDomainId;
        redEnvelopeDonateNoticeMessage.mToType = assetNotifyMessage.mConversationType;

        redEnvelopeDonateNoticeMessage.from = assetNotifyMessage.mTransactionUserId;
        redEnvelopeDonateNoticeMessage.mFromDomain = assetNotifyMessage.mTransactionDomainId;
        redEnvelopeDonateNoticeMessage.mFromType = assetNotifyMessage.mFromType;

        // A notice whose transaction user is the current user shows on the sender side; any other
        // user, including one from another account, gives RECEIVER.
        if (User.isYou(context, redEnvelopeDonateNoticeMessage.from)) {
            redEnvelopeDonateNoticeMessage.chatSendType = ChatSendType.SENDER;
        } else {
            redEnvelopeDonateNoticeMessage.chatSendType = ChatSendType.RECEIVER;
        }

        redEnvelopeDonateNoticeMessage.mBodyType = BodyType.RedEnvelopGrabNotice;
        // AbsolutelyRead and Sended are fixed, whatever read state the notification had.
        redEnvelopeDonateNoticeMessage.read = ReadStatus.AbsolutelyRead;
        redEnvelopeDonateNoticeMessage.chatStatus = ChatStatus.Sended;

        return redEnvelopeDonateNoticeMessage;
    }

    /**
     * Returns this so the call can be chained onto newMessage; until it runs, getSessionShowTitle
     * returns null.
     */
    public RedEnvelopeGrabNoticeChatMessage setSessionShowTitle(String sessionShowTitle) {
        this.mSessionShowTitle = sessionShowTitle;
        return this;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_GRABBED;
    }

    @Override
    public String getSessionShowTitle() {
        return mSessionShowTitle;
    }

    @Override
    public Map<String, Object> getChatBody() {
        return null;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    /**
     * Both flags are false here, while the rollback notice returns true for each.
     */
    @Override
    public boolean needCount() {
        return false;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

}
