/*
 * Turns red-envelope notify messages into chat messages and hands them to the chat session store.
 * A grab notice first gets a session title that names who grabbed the envelope and whose envelope
 * it was, each shown as the current user or by a readable contact name. A rollback notice is
 * stored as it comes. For notices that arrive online, listeners are told of the new message and
 * the sessions are refreshed after storing has been started.
 */
package com.selnotro.atwork.modules.wallet.service;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

public class WalletNoticeService {


    public static void receiveRedEnvelopeGrabNotify(Context context, RedEnvelopeHandleNotifyMessage redEnvelopeHandleNotifyMessage, boolean isFromOnline) {
        RedEnvelopeGrabNoticeChatMessage chatMessage = RedEnvelopeGrabNoticeChatMessage.newMessage(context, redEnvelopeHandleNotifyMessage);

        String noticeContent = getNoticeContent(context, chatMessage);

        // Set before the hand-off below so the message already carries the grab text when it is
        // stored.
        chatMessage.setSessionShowTitle(noticeContent);

        // 以下动作入库放在最后
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(chatMessage, isFromOnline);
        // Only online notices trigger the received-message broadcast and the session refresh;
        // offline ones are only stored.
        if (isFromOnline) {
            ChatMessageHelper.notifyMessageReceived(chatMessage);
            SessionRefreshHelper.notifyRefreshSession();
        }
    }

    public static void receiveRedEnvelopeRollbackNotify(Context context, RedEnvelopeRollbackNotifyMessage redEnvelopeRollbackNotifyMessage, boolean isFromOnline) {
        RedEnvelopeRollbackNoticeChatMessage chatMessage = RedEnvelopeRollbackNoticeChatMessage.newMessage(context, redEnvelopeRollbackNotifyMessage);
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(chatMessage, isFromOnline);
        if (isFromOnline) {
            ChatMessageHelper.notifyMessageReceived(chatMessage);
            SessionRefreshHelper.notifyRefreshSession();
        }
    }


    /**
     * Picks the two names for the grab tip by checking whether the sender (from) and the operator
     * are the current user. Example: if you sent the envelope and someone else grabbed it, the
     * operator is that contact's readable name and the sender is the "you" string; if both are
     * you, the strings are "you" and "self".
     */
    private static String getNoticeContent(Context context, RedEnvelopeGrabNoticeChatMessage chatMessage) {
        String fromDesc;
        String operatorDesc;
        if(User.isYou(context, chatMessage.from)) {
            if(User.isYou(context, chatMessage.mOperatorId)) {
                operatorDesc = context.getString(R.string.you);
                fromDesc = context.getString(R.string.self);

            } else {
                // Readable names are resolved with the operator's or sender's own domain and the
                // message's discussion id.
                operatorDesc = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(chatMessage.mOperatorId).setDomainId(chatMessage.mOperatorDomain).setDiscussionId(chatMessage.getDiscussionId()));
                fromDesc = context.getString(R.string.you);
            }

        } else {
            if(User.isYou(context, chatMessage.mOperatorId)) {
                fromDesc = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(chatMessage.from).setDomainId(chatMessage.mFromDomain).setDiscussionId(chatMessage.getDiscussionId()));
                operatorDesc = context.getString(R.string.you);

            } else {
                operatorDesc = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(chatMessage.mOperatorId).setDomainId(chatMessage.mOperatorDomain).setDiscussionId(chatMessage.getDiscussionId()));
                fromDesc = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(chatMessage.from).setDomainId(chatMessage.mFromDomain).setDiscussionId(chatMessage.getDiscussionId()));
            }
        }

        // The format string takes the operator name first and the sender name second.
        return context.getString(R.string.red_envelope_had_been_grabbed_chat_tip, operatorDesc, fromDesc);
    }
}
