package com.selnotro.atwork.modules.discussion.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * Group chats (discussions). Nothing stores or fetches discussions yet (no discussion table or
 * service in this tree), so nothing is cached and clear has nothing to drop.
 */
public class DiscussionManager {

    private static final DiscussionManager sInstance = new DiscussionManager();

    public static DiscussionManager getInstance() {
        return sInstance;
    }

    /**
     * The discussion, or null when it is not known; callers then go on without its name and org.
     */
    public Discussion queryDiscussionSync(Context context, String discussionId, boolean needRemote) {
        return null;
    }

    public void queryDiscussion(Context context, String discussionId, DiscussionAsyncNetService.OnQueryDiscussionListener listener) {
        Discussion discussion = queryDiscussionSync(context, discussionId, true);
        if (null != discussion) {
            listener.onSuccess(discussion);
        } else {
            listener.networkFail(-1, null);
        }
    }

    public void clear() {
    }
}
