package com.selnotro.atwork.infrastructure.model.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A line shown in the middle of the chat, such as the day of the messages below it; type tells what it notes.
 */
public class SystemChatMessage extends ChatPostMessage {

    @Expose
    public String content;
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

    @Override
    public String getSessionShowTitle() {
        return content;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return content;
    }

    @Override
    public boolean needCount() {
        return false;
    }

    @Override
    public boolean needNotify() {
        return false;
    }
}
