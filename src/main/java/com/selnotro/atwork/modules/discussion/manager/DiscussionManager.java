package com.selnotro.atwork.modules.discussion.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.db.service.repository.DiscussionRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.base.BasicApplication;

/**
 * Group chats (discussions): read from the local store, else fetched from the server and stored.
 */
public class DiscussionManager {

    private static final DiscussionManager sInstance = new DiscussionManager();

    public static DiscussionManager getInstance() {
        return sInstance;
    }

    /**
     * The stored discussion, null when it is not stored.
     */
    public Discussion queryDiscussionSync(Context context, String discussionId) {
        return queryDiscussionSync(context, discussionId, false);
    }

    /**
     * The stored discussion, else, with needRemote, the server's (then stored); null when it is not
     * known. Blocking: not on the main thread.
     */
    public Discussion queryDiscussionSync(Context context, String discussionId, boolean needRemote) {
        Discussion discussion = DiscussionRepository.getInstance().queryDiscussion(discussionId);
        if (null != discussion || !needRemote) {
            return discussion;
        }
        String url = String.format(UrlConstantManager.getInstance().getDiscussionUrl(), discussionId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, CreateDiscussionResponseJson.class));
        }
        if (!httpResult.isRequestSuccess()) {
            return null;
        }
        discussion = ((CreateDiscussionResponseJson) httpResult.resultResponse).mDiscussion;
        DiscussionRepository.getInstance().insertDiscussion(discussion);
        return discussion;
    }

    /**
     * The discussion off the main thread; the listener hears on the main thread.
     */
    public void queryDiscussion(Context context, String discussionId, DiscussionAsyncNetService.OnQueryDiscussionListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            Discussion discussion = queryDiscussionSync(context, discussionId, true);
            BasicApplication.runOnMainThread(() -> {
                if (null != discussion) {
                    listener.onSuccess(discussion);
                } else {
                    listener.networkFail(-1, null);
                }
            });
        });
    }

    public void clear() {
    }
}
