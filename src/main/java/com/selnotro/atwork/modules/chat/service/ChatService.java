package com.selnotro.atwork.modules.chat.service;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.w6s.W6sKt;

public class ChatService {

    /**
     * Stores the message in the session's chat and sends it to the IM server; called off the main thread.
     */
    public static void sendMessageOnBackground(Session session, ChatPostMessage chatPostMessage) {
        ChatDaoService.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), chatPostMessage);
        ChatMessageHelper.sendMessage(chatPostMessage);
    }
}
