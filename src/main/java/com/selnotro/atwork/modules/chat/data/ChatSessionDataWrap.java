package com.selnotro.atwork.modules.chat.data;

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
}
