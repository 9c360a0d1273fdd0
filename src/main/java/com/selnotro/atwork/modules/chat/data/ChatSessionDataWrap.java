package com.selnotro.atwork.modules.chat.data;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.util.SessionInfoHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat sessions in memory, by identifier.
 */
public class ChatSessionDataWrap {

    private static final ChatSessionDataWrap sInstance = new ChatSessionDataWrap();

    public static ChatSessionDataWrap getInstance() {
        return sInstance;
    }

    public void clear() {
        mSessionMap.clear();
    }

    /**
     * Stores a received message in its chat: the discussion it went to, else the other user; the
     * chat is held (a new one made, named as the chat list names it), counts a new message from
     * another as unread, and the chat list reloads.
     */
    public void asyncReceiveMessage(ChatPostMessage chatPostMessage, boolean isCameFromOnline) {
        String identifier = ParticipantType.Discussion == chatPostMessage.mToType ? chatPostMessage.to : ChatMessageHelper.getChatUser(chatPostMessage).mUserId;
        AsyncTaskThreadPool.getInstance().execute(() -> {
            boolean isNew = null == MessageRepository.getInstance().queryMessage(W6sKt.getCtxApp(), identifier, chatPostMessage.deliveryId);
            MessageRepository.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), identifier, chatPostMessage);
            Session session = entrySessionSafely(newRequest(identifier, chatPostMessage));
            if (null == session.name) {
                session.name = SessionInfoHelper.getSessionDisplayInfoSync(session).getName();
            }
            if (isNew && !ChatMessageHelper.isSender(chatPostMessage)) {
                session.unread++;
            }
            SessionRefreshHelper.notifyRefreshSession();
        });
    }

    private static EntrySessionRequest newRequest(String identifier, ChatPostMessage message) {
        boolean discussion = ParticipantType.Discussion == message.mToType;
        return EntrySessionRequest.newRequest().setChatType(discussion ? SessionType.Discussion : SessionType.User).setIdentifier(identifier)
                .setDomainId(ChatMessageHelper.getChatUser(message).mDomainId).setName(discussion || ChatMessageHelper.isSender(message) ? null : message.mDisplayName);
    }

    /**
     * The chats stored on the device, the newest message first, each with its name and newest
     * message. Blocking lookups: not on the main thread.
     */
    public List<Session> querySessionsSync(Context context) {
        List<Session> sessions = new ArrayList<>();
        for (Map.Entry<String, ChatPostMessage> last : MessageRepository.getInstance().queryLastMessages(context).entrySet()) {
            Session session = entrySessionSafely(newRequest(last.getKey(), last.getValue()));
            session.lastMessage = last.getValue().getSessionShowTitle();
            session.lastTime = last.getValue().deliveryTime;
            session.name = SessionInfoHelper.getSessionDisplayInfoSync(session).getName();
            sessions.add(session);
        }
        sessions.sort((one, other) -> Long.compare(other.lastTime, one.lastTime));
        return sessions;
    }

    private final Map<String, Session> mSessionMap = new ConcurrentHashMap<>();

    public Session getSession(String identifier, String domainId) {
        return getSessionSafely(identifier, domainId);
    }

    /**
     * The session held for the identifier, null when there is none.
     */
    public Session getSessionSafely(String identifier, String domainId) {
        return null == identifier ? null : mSessionMap.get(identifier);
    }

    /**
     * The session for the request's identifier, made from the request when none is held yet.
     */
    public Session entrySessionSafely(EntrySessionRequest request) {
        return mSessionMap.computeIfAbsent(request.mIdentifier, identifier -> {
            Session session = new Session();
            session.identifier = identifier;
            session.type = request.mChatType;
            session.mDomainId = request.mDomainId;
            session.name = request.mName;
            session.mAvatar = request.mAvatar;
            session.orgId = request.mOrgId;
            return session;
        });
    }

    /**
     * Enters the chat of the request: its session, made when none is held, now shows the request's
     * name and avatar.
     */
    public Session entrySession(EntrySessionRequest request) {
        Session session = entrySessionSafely(request);
        if (null != request.mName) {
            session.name = request.mName;
        }
        if (null != request.mAvatar) {
            session.mAvatar = request.mAvatar;
        }
        return session;
    }

    /**
     * The discussion chats held, for picking discussions.
     */
    public List<Session> getDiscussionSessions() {
        List<Session> sessions = new ArrayList<>();
        for (Session session : mSessionMap.values()) {
            if (session.isDiscussionType()) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    /**
     * Nothing to recount: the sessions held take no counts from the message cache.
     */
    public void updateSessionCountFromCache() {
    }

    /**
     * The sessions held.
     */
    public List<Session> getSessions() {
        return new ArrayList<>(mSessionMap.values());
    }

    /**
     * The session has been read: its unread count goes back to 0.
     */
    public void emptySessionUnread(Context context, Session session) {
        session.unread = 0;
    }
}
