package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.w6s.W6sKt;

/**
 * Chat message storage: a message is kept in the message table of its chat. Nothing is held in memory, so clear has nothing to drop.
 */
public class ChatDaoService {

    private static final ChatDaoService sInstance = new ChatDaoService();

    public static ChatDaoService getInstance() {
        return sInstance;
    }

    public void clear() {
    }

    /**
     * Stores the message in its chat: the discussion it went to, else the other user.
     */
    public boolean insertOrUpdateMessage(Context context, ChatPostMessage chatPostMessage) {
        String identifier = ParticipantType.Discussion == chatPostMessage.mToType ? chatPostMessage.to : ChatMessageHelper.getChatUser(chatPostMessage).mUserId;
        return MessageRepository.getInstance().insertOrUpdateMessage(context, identifier, chatPostMessage);
    }

    public boolean updateMessage(ChatPostMessage chatPostMessage) {
        return insertOrUpdateMessage(W6sKt.getCtxApp(), chatPostMessage);
    }
}
