package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.W6sKt;

/**
 * The chat sessions in memory. Its session calls (getSession, entrySession, asyncReceiveMessage ...) wait on the Session model; nothing is held yet, so clear has nothing to drop.
 */
public class ChatSessionDataWrap {

    private static final ChatSessionDataWrap sInstance = new ChatSessionDataWrap();

    public static ChatSessionDataWrap getInstance() {
        return sInstance;
    }

    public void clear() {
    }

    /**
     * Stores a received message in its chat: the discussion it went to, else the other user.
     */
    public void asyncReceiveMessage(ChatPostMessage chatPostMessage, boolean isCameFromOnline) {
        String identifier = ParticipantType.Discussion == chatPostMessage.mToType ? chatPostMessage.to : ChatMessageHelper.getChatUser(chatPostMessage).mUserId;
        AsyncTaskThreadPool.getInstance().execute(() -> MessageRepository.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), identifier, chatPostMessage));
    }
}
