package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.chat.util.BurnModeHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat message storage, one table per chat: the discussion a message went to, else the other user.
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
        return MessageRepository.getInstance().insertOrUpdateMessage(context, chatPostMessage);
    }

    public boolean updateMessage(ChatPostMessage chatPostMessage) {
        return insertOrUpdateMessage(W6sKt.getCtxApp(), chatPostMessage);
    }

    public interface LoadMessageAndCheckExpiredListener {
        /**
         * msgListLoadMore: the messages loaded; msgJustShowList: read-once messages already read,
         * shown this time and dropped from the chat.
         */
        void loadComplete(List<ChatPostMessage> msgListLoadMore, List<ChatPostMessage> msgJustShowList);
    }

    /**
     * Loads, off the main thread, at most limit messages of the chat delivered before the time
     * (-1: now); with checkExpired the spent read-once messages go to the just-show list. The listener hears on the main thread.
     */
    public void queryLastMessageInLimitAndCheckExpired(Context context, String identifier, long beforeTime, int limit, boolean checkExpired, LoadMessageAndCheckExpiredListener listener) {
        long before = -1 == beforeTime ? TimeUtil.getCurrentTimeInMillis() + 1 : beforeTime;
        DbThreadPoolExecutor.getInstance().execute(() -> {
            List<ChatPostMessage> messages = MessageRepository.getInstance().queryLastMessagesBefore(context, identifier, before, limit);
            List<ChatPostMessage> justShowList = checkExpired ? BurnModeHelper.checkMsgExpiredAndRemove(messages, false) : new ArrayList<>();
            BasicApplication.runOnMainThread(() -> listener.loadComplete(messages, justShowList));
        });
    }
}
