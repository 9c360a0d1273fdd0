package com.selnotro.atwork.utils;

import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.W6sKt;

import java.util.Locale;

/**
 * Helpers around chat messages.
 */
public class ChatMessageHelper {

    public static boolean isSender(ChatPostMessage chatPostMessage) {
        return LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()).equals(chatPostMessage.from);
    }

    /** the other side of the chat: the receiver of what you sent, else the sender */
    public static UserHandleBasic getChatUser(ChatPostMessage chatPostMessage) {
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
}
