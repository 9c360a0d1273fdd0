package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.List;

/**
 * Messages hidden from a chat.
 */
public class HideMessageHelper {

    /**
     * Takes the hidden messages out of the list.
     */
    public static void hideMessageList(List<ChatPostMessage> messages) {
        messages.removeIf(ChatPostMessage::isHide);
    }
}
