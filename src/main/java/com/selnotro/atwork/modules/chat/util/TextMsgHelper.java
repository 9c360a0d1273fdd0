package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/**
 * Texts of text messages.
 */
public class TextMsgHelper {

    /**
     * The text as the message's row shows it.
     */
    public static String getVisibleText(TextChatMessage message) {
        return message.text;
    }
}
