package com.selnotro.atwork.infrastructure.model.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;

import java.util.UUID;

/**
 * A line shown in the middle of the chat, such as the day of the messages below it; type tells what it notes.
 */
public class SystemChatMessage extends NoticeChatMessage {

    @Expose
    public int type;

    public SystemChatMessage(String content, int type) {
        this.content = content;
        this.type = type;
        deliveryId = UUID.randomUUID().toString();
        mBodyType = BodyType.System;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SYSTEM;
    }
}
