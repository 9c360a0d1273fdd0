/*
 * Works out the name and avatar to show for a chat session. It looks the user or discussion up
 * synchronously and falls back to the calendar helper's name or to the session's own stored
 * fields.
 */
package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.w6s.W6sKt;

public class SessionInfoHelper {

    /**
     * The session's name and avatar: the user's or discussion's own when known, the calendar
     * helper's name for its chat, else the session's.
     * Blocking lookups: not on the main thread.
     */
    public static SessionDisplayInfo getSessionDisplayInfoSync(Session session) {
        if (SessionType.User == session.type) {
            // Looked up by the session's identifier within its domain; a user that is not found
            // falls through to the fallbacks below instead of returning.
            User user = UserManager.getInstance().queryUserInSyncByUserId(W6sKt.getCtxApp(), session.identifier, session.mDomainId);
            if (null != user) {
                return new SessionDisplayInfo(user.getShowName(), user.getAvatar());
            }
        } else if (SessionType.Discussion == session.type) {
            // A discussion that is not found falls through the same way.
            Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(W6sKt.getCtxApp(), session.identifier, true);
            if (null != discussion) {
                return new SessionDisplayInfo(discussion.mName, discussion.mAvatar);
            }
        }
        // Reached by any session whose own lookup did not return, so the calendar helper's chat
        // gets the localized name but keeps the session's avatar.
        if (CalendarNotifyMessage.FROM.equals(session.identifier)) {
            return new SessionDisplayInfo(W6sKt.getCtxApp().getString(R.string.calendar_helper), session.mAvatar);
        }
        // Last resort: the name and avatar saved on the session.
        return new SessionDisplayInfo(session.name, session.mAvatar);
    }
}
