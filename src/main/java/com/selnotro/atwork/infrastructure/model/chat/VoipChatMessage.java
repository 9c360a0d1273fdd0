package com.selnotro.atwork.infrastructure.model.chat;

/**
 * A voice meeting notice in a chat: what happened to the call.
 */
public class VoipChatMessage extends NoticeChatMessage {

    @Override
    public ChatType getChatType() {
        return ChatType.VOIP;
    }
}
