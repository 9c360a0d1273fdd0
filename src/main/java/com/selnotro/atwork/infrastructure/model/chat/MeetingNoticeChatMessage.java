package com.selnotro.atwork.infrastructure.model.chat;

/**
 * A meeting notice in a chat: the meeting it tells of.
 */
public class MeetingNoticeChatMessage extends NoticeChatMessage {

    @Override
    public ChatType getChatType() {
        return ChatType.MEETING_NOTICE;
    }
}
