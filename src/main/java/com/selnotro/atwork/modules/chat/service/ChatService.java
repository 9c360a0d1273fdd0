package com.selnotro.atwork.modules.chat.service;

import android.content.Context;

import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.inter.OnMessageWrapListener;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.List;

public class ChatService {

    /**
     * Stores the message in the session's chat, sends it to the IM server and shows it in the open chat;
     * called off the main thread.
     */
    public static void sendMessageOnBackground(Session session, ChatPostMessage chatPostMessage) {
        ChatDaoService.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), chatPostMessage);
        ChatMessageHelper.sendMessage(chatPostMessage);
        ChatMessageHelper.notifyMessageReceived(chatPostMessage);
    }

    /**
     * Addresses the message to the session's participant, then hands it to the listener.
     */
    public static void wrapParticipant(Context context, ChatPostMessage chatPostMessage, Session session, OnMessageWrapListener listener) {
        chatPostMessage.to = session.identifier;
        chatPostMessage.mToDomain = session.mDomainId;
        chatPostMessage.mToType = SessionType.Discussion == session.type ? ParticipantType.Discussion : ParticipantType.User;
        listener.onSuccess(chatPostMessage);
    }

    /**
     * A page of a chat's messages kept on the server, from begin to end; the chat messages among
     * them are stored in the chat (a message already stored keeps the stored copy, with what the
     * device learned of it) and handed to the listener on the main thread.
     */
    public static void queryRoamingMessages(Context context, String domainId, ParticipantType type, String id, long begin, long end, String includeTypes, String excludeTypes,
                                            String sort, int limit, boolean partialDisplay, boolean needStore, MessageAsyncNetService.GetRoamingMessageListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            MessagesResult result = MessageAsyncNetService.queryRoamingMessagesSync(context, includeTypes, excludeTypes, sort, begin, end, domainId, type, id, limit, partialDisplay);
            List<ChatPostMessage> messages = new ArrayList<>();
            for (PostTypeMessage postTypeMessage : result.postTypeMessages) {
                if (postTypeMessage instanceof ChatPostMessage) {
                    ChatPostMessage stored = needStore ? MessageRepository.getInstance().queryMessage(context, id, postTypeMessage.deliveryId) : null;
                    if (null != stored) {
                        messages.add(stored);
                        continue;
                    }
                    ChatMessageHelper.dealWithChatMessage(context, (ChatPostMessage) postTypeMessage, false);
                    if (needStore) {
                        ChatDaoService.getInstance().insertOrUpdateMessage(context, (ChatPostMessage) postTypeMessage);
                    }
                    messages.add((ChatPostMessage) postTypeMessage);
                }
            }
            BasicApplication.runOnMainThread(() -> {
                if (result.success) {
                    listener.getHistoryMessageSuccess(messages, result.getPoleTimestamp(sort), result.realOfflineMsgSize, result.realPatchCount);
                } else {
                    listener.networkFail(null == result.mHttpResult ? -1 : result.mHttpResult.httpStatusCode, null == result.mHttpResult ? null : result.mHttpResult.error);
                }
            });
        });
    }
}
