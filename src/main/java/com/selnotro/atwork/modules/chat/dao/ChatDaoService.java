package com.selnotro.atwork.modules.chat.dao;

/**
 * Chat message storage. Its message calls (insertOrUpdateMessage, updateMessage, load with expiry check) wait on the chat message models; nothing is held in memory yet, so clear has nothing to drop.
 */
public class ChatDaoService {

    private static final ChatDaoService sInstance = new ChatDaoService();

    public static ChatDaoService getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
