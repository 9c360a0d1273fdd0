package com.selnotro.atwork.infrastructure.model.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A voice meeting notice in a chat: what happened to the call.
 */
public class VoipChatMessage extends ChatPostMessage {

    @Expose
    public String content;

    @Override
    public ChatType getChatType() {
        return ChatType.VOIP;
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
