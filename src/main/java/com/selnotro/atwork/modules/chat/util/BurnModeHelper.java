package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * Burn-after-reading messages: one is gone once it has been read.
 */
public class BurnModeHelper {

    public static boolean isMsgExpired(ChatPostMessage chatPostMessage) {
        return chatPostMessage.isBurn() && ReadStatus.Unread != chatPostMessage.read;
    }
}
