package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.utils.ChatMessageHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Read-once messages: a received one is spent once it was read.
 */
public class BurnModeHelper {

    public static boolean isMsgExpired(ChatPostMessage chatPostMessage) {
        return chatPostMessage.isBurn() && ReadStatus.AbsolutelyRead == chatPostMessage.read && !ChatMessageHelper.isSender(chatPostMessage);
    }

    /**
     * Takes the spent read-once messages out of the list and returns them, to be shown this time
     * only.
     */
    public static List<ChatPostMessage> checkMsgExpiredAndRemove(List<ChatPostMessage> messages, boolean removeFromDb) {
        List<ChatPostMessage> expiredList = new ArrayList<>();
        for (Iterator<ChatPostMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
            ChatPostMessage message = iterator.next();
            if (isMsgExpired(message)) {
                iterator.remove();
                expiredList.add(message);
            }
        }
        return expiredList;
    }
}
