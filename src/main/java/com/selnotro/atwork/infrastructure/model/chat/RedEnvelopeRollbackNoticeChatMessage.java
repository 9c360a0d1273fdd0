/*
 * Turns a red envelope rollback notification into a chat message shown as a system notice. The
 * static factory copies the transaction, envelope and conversation fields from the notification,
 * then addresses the message from and to one fixed system id. The message is always on the
 * receiver side, keeps the notification's read state, and returns true for both needCount and
 * needNotify. Its session title is the transaction remark, and it carries no body, media or search
 * text.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class RedEnvelopeRollbackNoticeChatMessage extends ChatPostMessage {

    /**
     * The transaction and conversation fields below are filled only by newMessage, copied as they
     * stand from the notification.
     */
    @Expose
    public String mTransactionUserId;

    @Expose
    public String mTransactionDomainId;

    @Expose
    public long mTransactionAmount;

    @Expose
    public String mTransactionRemark;

    @Expose
    public String mRedEnvelopeId;

    @Expose
    public String mConversationId;

    @Expose
    public String mConversationName;

    @Expose
    public ParticipantType mConversationType;

    /**
     * Field by field copy; nothing is checked, so null strings on the notification pass through
     * unchanged.
     */
    public static RedEnvelopeRollbackNoticeChatMessage newMessage(Context context, RedEnvelopeRollbackNotifyMessage assetNotifyMessage) {
        RedEnvelopeRollbackNoticeChatMessage redEnvelopeRollbackNoticeMessage = new RedEnvelopeRollbackNoticeChatMessage();

        redEnvelopeRollbackNoticeMessage.deliveryId = assetNotifyMessage.deliveryId;
        redEnvelopeRollbackNoticeMessage.deliveryTime = assetNotifyMessage.deliveryTime;
        redEnvelopeRollbackNoticeMessage.mRedEnvelopeId = assetNotifyMessage.mRedEnvelopeId;
        redEnvelopeRollbackNoticeMessage.mTransactionAmount = assetNotifyMessage.mTransactionAmount;
        redEnvelopeRollbackNoticeMessage.mTransactionRemark = assetNotifyMessage.mTransactionRemark;
        redEnvelopeRollbackNoticeMessage.mConversationType = assetNotifyMessage.mConversationType;
        redEnvelopeRollbackNoticeMessage.mConversationId = assetNotifyMessage.mConversationId;
        redEnvelopeRollbackNoticeMessage.mConversationName = assetNotifyMessage.mConversationName;

        redEnvelopeRollbackNoticeMessage.mTransactionDomainId = assetNotifyMessage.mTransactionDomainId;
        redEnvelopeRollbackNoticeMessage.mTransactionUserId = assetNotifyMessage.mTransactionUserId;

        // Sender and recipient are the same literal id, and both domains and types come from the
        // notification's mFromDomain and mFromType, not from its conversation or transaction
        // fields.
        redEnvelopeRollbackNoticeMessage.to = "real_workplus_system";
        redEnvelopeRollbackNoticeMessage.mToDomain = assetNotifyMessage.mFromDomain;
        redEnvelopeRollbackNoticeMessage.mToType = assetNotifyMessage.mFromType;

        redEnvelopeRollbackNoticeMessage.from = "real_workplus_system";
        redEnvelopeRollbackNoticeMessage.mFromDomain = assetNotifyMessage.mFromDomain;
        redEnvelopeRollbackNoticeMessage.mFromType = assetNotifyMessage.mFromType;


        // Fixed to RECEIVER with no current user check, unlike the grab notice, which calls
        // User.isYou.
        redEnvelopeRollbackNoticeMessage.chatSendType = ChatSendType.RECEIVER;
        redEnvelopeRollbackNoticeMessage.mBodyType = BodyType.RedEnvelopRollbackNotice;
        // Read state is taken from the notification, so an unread notification stays unread here.
        redEnvelopeRollbackNoticeMessage.read = assetNotifyMessage.read;
        redEnvelopeRollbackNoticeMessage.chatStatus = ChatStatus.Sended;

        return redEnvelopeRollbackNoticeMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_ROLLBACK;
    }

    /**
     * The remark is used as the title, so a notification without a remark gives a null title.
     */
    @Override
    public String getSessionShowTitle() {
        return mTransactionRemark;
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
     * Both flags are true here, while the grab notice returns false for each.
     */
    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

}
