/*
 * Searches the discussion sessions held in chat data for names that contain a key. Each match
 * becomes a Discussion copied field by field from its session. The search runs on the shared
 * database executor, and the resulting list goes to the listener on the main thread through
 * AsyncTask's onPostExecute. The key is handed back with the result, so callers can match each
 * answer to its search.
 */
package com.selnotro.atwork.db.daoService;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.velbevan.db.service.BaseDbService;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussions known on this device: those of the discussion chats held.
 */
public class DiscussionDaoService extends BaseDbService {

    private static final DiscussionDaoService sInstance = new DiscussionDaoService();

    public static DiscussionDaoService getInstance() {
        return sInstance;
    }

    public interface SearchDiscussionListener {
        void searchDiscussionSuccess(String searchKey, List<Discussion> discussions);
    }

    /**
     * The discussions whose name contains the key, on the main thread.
     */
    public void searchDiscussion(Context context, String searchKey, SearchDiscussionListener listener) {
        new AsyncTask<Void, Void, List<Discussion>>() {
            @Override
            protected List<Discussion> doInBackground(Void... voids) {
                List<Discussion> discussions = new ArrayList<>();
                // The session list is read on the background thread. contains is case-sensitive,
                // and an empty key matches every session that has a name.
                for (Session session : ChatSessionDataWrap.getInstance().getDiscussionSessions()) {
                    // Sessions without a name are skipped rather than matched.
                    if (null != session.name && session.name.contains(searchKey)) {
                        Discussion discussion = new Discussion();
                        // The session's identifier becomes the discussion id, and its orgId
                        // becomes mOrgCode.
                        discussion.mDiscussionId = session.identifier;
                        discussion.mDomainId = session.mDomainId;
                        discussion.mName = session.name;
                        discussion.mAvatar = session.mAvatar;
                        discussion.mOrgCode = session.orgId;
                        discussions.add(discussion);
                    }
                }
                return discussions;
            }

            @Override
            protected void onPostExecute(List<Discussion> discussions) {
                // Runs on the main thread. The list is empty, not null, when nothing matches.
                listener.searchDiscussionSuccess(searchKey, discussions);
            }
        }.executeOnExecutor(mDbExecutor);
    }
}
