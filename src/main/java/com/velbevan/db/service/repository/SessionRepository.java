package com.velbevan.db.service.repository;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;

/**
 * Finds chat sessions among those held.
 */
public class SessionRepository {

    private static final SessionRepository sInstance = new SessionRepository();

    public static SessionRepository getInstance() {
        return sInstance;
    }

    /**
     * The session that opens the given entry (such as the mail), null when none is held.
     */
    public Session queryEmailSessionByEntryTye(Session.EntryType entryType) {
        for (Session session : ChatSessionDataWrap.getInstance().getSessions()) {
            if (entryType == session.entryType) {
                return session;
            }
        }
        return null;
    }
}
