package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.List;

/**
 * A chat row that shows one message and can be refreshed with it and with the list around it.
 */
public interface ChatDetailItemDataRefresh {

    String getMsgId();

    void refreshItemView(ChatPostMessage chatPostMessage);

    void refreshMessagesContext(List<ChatPostMessage> chatPostMessageList);
}
