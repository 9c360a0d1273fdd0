package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.services.ImSocketService;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers around chat messages.
 */
public class ChatMessageHelper {

    public static boolean isSender(PostTypeMessage chatPostMessage) {
        return LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()).equals(chatPostMessage.from);
    }

    /** the other side of the chat: the receiver of what you sent, else the sender */
    public static UserHandleBasic getChatUser(PostTypeMessage chatPostMessage) {
        UserHandleBasic user = new UserHandleBasic();
        if (isSender(chatPostMessage)) {
            user.mUserId = chatPostMessage.to;
            user.mDomainId = chatPostMessage.mToDomain;
        } else {
            user.mUserId = chatPostMessage.from;
            user.mDomainId = chatPostMessage.mFromDomain;
        }
        return user;
    }

    /** a size in bytes as "1.50MB" from one megabyte on, else as "12.00KB" */
    public static String getMBOrKBString(long size) {
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fKB", size / 1024f);
    }

    public static final String ACTION_MESSAGE_RECEIVED = "ACTION_MESSAGE_RECEIVED";

    public static final String DATA_MESSAGE = "DATA_MESSAGE";

    /**
     * Sends the message to the IM server.
     */
    public static void sendMessage(PostTypeMessage postTypeMessage) {
        ImSocketService.sendMessage(postTypeMessage);
    }

    /**
     * Readies a message for the chat view: whether the login user sent it, and so has read it.
     */
    public static void dealWithChatMessage(Context context, ChatPostMessage chatPostMessage, boolean isCameFromOnline) {
        MessageCovertUtil.wrap(context, chatPostMessage);
    }

    /**
     * Tells the open chat screens that a message came in.
     */
    public static void notifyMessageReceived(ChatPostMessage chatPostMessage) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.putExtra(DATA_MESSAGE, chatPostMessage);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    /**
     * What the chat says under a message the other side refused.
     */
    public static String getRejectTip(ChatPostMessage chatPostMessage) {
        return W6sKt.getCtxApp().getString(R.string.message_rejected_tip);
    }

    /**
     * Shows the language-neutral "@All" that an @all text is sent with in the user's language.
     */
    public static void replaceAtAllText(Context context, TextChatMessage textChatMessage) {
        textChatMessage.text = textChatMessage.text.replace("@All", "@" + context.getString(R.string.at_all_group));
    }

    /**
     * Acks of a group may carry several ids joined by commas: each id is made an ack id of its own.
     */
    public static void makeAckIdsCompatibleSync(AckPostMessage ackPostMessage) {
        List<String> ackIds = new ArrayList<>();
        for (String ackId : ackPostMessage.ackIds) {
            for (String each : ackId.split(",")) {
                if (!each.isEmpty() && !ackIds.contains(each)) {
                    ackIds.add(each);
                }
            }
        }
        ackPostMessage.ackIds = ackIds;
    }

    /**
     * One receipt a message the ack names, kept in the chat with the ack's receiver.
     */
    public static List<ReceiptMessage> toReceiptMessage(AckPostMessage ackPostMessage) {
        List<ReceiptMessage> receiptMessages = new ArrayList<>();
        for (String ackId : ackPostMessage.ackIds) {
            ReceiptMessage receiptMessage = new ReceiptMessage();
            receiptMessage.msgId = ackId;
            receiptMessage.receiveFrom = ackPostMessage.from;
            receiptMessage.sessionIdentifier = ackPostMessage.to;
            receiptMessage.timestamp = ackPostMessage.deliveryTime;
            receiptMessages.add(receiptMessage);
        }
        return receiptMessages;
    }
}
