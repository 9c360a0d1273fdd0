package com.selnotro.atwork.modules.chat.service;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.velbevan.threadGear.AsyncTaskThreadPool;

public class ChatSendOnMainViewService {

    /**
     * Sends a new message from the main thread: storing and sending run in the background.
     */
    public static void sendNewMessageToIM(Session session, ChatPostMessage chatPostMessage) {
        AsyncTaskThreadPool.getInstance().execute(() -> ChatService.sendMessageOnBackground(session, chatPostMessage));
    }
}
