/*
 * Looks up users and calls the user and friend endpoints of the server. Synchronous lookups go
 * cache, then db, then server, and each successful fetch of a user is written to the user db. The
 * async variants wrap the same steps on the shared AsyncTask pool and report on the main thread,
 * through onPostExecute or BasicApplication.runOnMainThread. The login user is fetched by access
 * token alone, any other user by id, domain and token. Friend checks and removals go straight to
 * the server and keep nothing locally.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.RequestRemoteInterceptor;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.api.sdk.users.responseJson.QueryUserResponseJson;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.listener.BaseQueryUserListener;
import com.selnotro.atwork.manager.model.MultiResult;
import com.velbevan.cache.UserCache;
import com.velbevan.db.service.repository.UserRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据管理
 */
public class UserManager {

    /**
     * Joined with a user id to make one request id per user in RequestRemoteInterceptor; user u1
     * gives "CheckUserEmpInfoRemote_u1".
     */
    private static final String CHECK_USER_EMP_INFO_REMOTE = "CheckUserEmpInfoRemote_";

    private static final UserManager sInstance = new UserManager();

    public static UserManager getInstance() {
        return sInstance;
    }

    /**
     * 在数据库线程中保存用户到本地
     */
    public void asyncAddUserToLocal(final User user) {
        // Returns at once; the insert runs later on the db pool, so a read straight after may not
        // see the user yet.
        DbThreadPoolExecutor.getInstance().execute(() -> UserRepository.getInstance().insertUser(user));
    }

    public boolean checkLegalRequestIdCheckCheckUserEmpInfoRemote(String userId) {
        // Checks the same prefixed id that addInterceptRequestIdCheckCheckUserEmpInfoRemote
        // registers, so both must be given the same userId.
        return RequestRemoteInterceptor.checkLegalRequestId(CHECK_USER_EMP_INFO_REMOTE + userId);
    }

    public void addInterceptRequestIdCheckCheckUserEmpInfoRemote(String userId) {
        RequestRemoteInterceptor.addInterceptRequestId(CHECK_USER_EMP_INFO_REMOTE + userId);
    }

    public User queryUserInSyncByUserId(Context context, String userId, String domainId) {
        // Drops the HTTP outcome: null means the user was neither found locally nor fetched,
        // whatever the reason.
        return getUserFromMultiResult(queryUserResultInSyncByUserId(context, userId, domainId));
    }

    /**
     * Looks the user up in the cache, then in the db; a user not found locally is fetched from the
     * server and saved.
     */
    public MultiResult<User> queryUserResultInSyncByUserId(Context context, String userId, String domainId) {
        MultiResult<User> multiResult = new MultiResult<>();
        // a bing to users names no single user to look up
        User user = null == userId ? null : queryLocalUser(userId);
        // A null userId and a local hit both return without a request, so httpResult is set only
        // when the server was asked.
        if (null != user || null == userId) {
            multiResult.localResult = user;
            return multiResult;
        }

        // The login user goes through the token-only endpoint, any other user through the id and
        // domain endpoint; both save the user to the db on success.
        HttpResult httpResult = userId.equals(LoginUserInfo.getInstance().getLoginUserId(context)) ? fetchLoginUserFromRemote(context) : fetchUserFromRemote(context, userId, domainId);
        multiResult.httpResult = httpResult;
        // On failure localResult stays null and the reason is left in httpResult.
        if (httpResult.isRequestSuccess()) {
            multiResult.localResult = ((QueryUserResponseJson) httpResult.resultResponse).mUser;
        }
        return multiResult;
    }

    /**
     * The user kept on this device (cache, then db), null when none is.
     */
    public User queryLocalUser(String userId) {
        User user = UserCache.getInstance().getUserCache(userId);
        // On a cache miss the db result is returned as it is; it is not put back into the cache
        // here.
        return null != user ? user : UserRepository.getInstance().queryUserByUserId(userId);
    }

    /**
     * Fetches the user of the saved token from the server and saves it locally.
     */
    private HttpResult fetchLoginUserFromRemote(Context context) {
        String url = String.format(UrlConstantManager.getInstance().V2_fetchUserFromRemoteUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        // The body is parsed into QueryUserResponseJson only when the connection succeeded; the
        // cast below relies on that type.
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QueryUserResponseJson.class));
        }
        if (httpResult.isRequestSuccess()) {
            // Saved before returning, so the next queryLocalUser finds the user without the
            // server.
            UserRepository.getInstance().insertUser(((QueryUserResponseJson) httpResult.resultResponse).mUser);
        }
        return httpResult;
    }

    /**
     * Fetches another user from the server and saves it locally.
     */
    private HttpResult fetchUserFromRemote(Context context, String userId, String domainId) {
        // Same flow as fetchLoginUserFromRemote, but by user id and domain id.
        String url = String.format(UrlConstantManager.getInstance().getUserInfoUrl(), userId, domainId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QueryUserResponseJson.class));
        }
        if (httpResult.isRequestSuccess()) {
            UserRepository.getInstance().insertUser(((QueryUserResponseJson) httpResult.resultResponse).mUser);
        }
        return httpResult;
    }

    /**
     * The user who just logged in (by the saved token), fetched from the server.
     */
    public void asyncFetchLoginUserFromRemote(Context context, UserAsyncNetService.OnQueryUserListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return fetchLoginUserFromRemote(context);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // Success hands over the parsed user; any other outcome goes to the shared error
                // handler with the same listener.
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess(((QueryUserResponseJson) httpResult.resultResponse).mUser);
                    return;
                }
                NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public User getUserFromMultiResult(MultiResult<User> multiResult) {
        return null == multiResult ? null : multiResult.localResult;
    }

    public void queryUserByUserId(Context context, String userId, String domainId, UserAsyncNetService.OnQueryUserListener listener) {
        new AsyncTask<Void, Void, User>() {
            @Override
            protected User doInBackground(Void... voids) {
                // Runs the cache, db and server chain off the main thread; only the user is kept
                // and the HTTP error is lost.
                return queryUserInSyncByUserId(context, userId, domainId);
            }

            @Override
            protected void onPostExecute(User user) {
                if (null != user) {
                    listener.onSuccess(user);
                    return;
                }
                // Any miss, whether an unknown user or a network failure, is reported as code -1
                // with a not-found text.
                listener.networkFail(-1, "user " + userId + " not found");
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Hands the found user as a one-item list, an empty list when none is found.
     */
    public void queryUserByUserId(Context context, String userId, String domainId, BaseQueryUserListener listener) {
        new AsyncTask<Void, Void, List<User>>() {
            @Override
            protected List<User> doInBackground(Void... voids) {
                // An empty list, not null, signals that nothing was found.
                List<User> users = new ArrayList<>();
                User user = queryUserInSyncByUserId(context, userId, domainId);
                if (null != user) {
                    users.add(user);
                }
                return users;
            }

            @Override
            protected void onPostExecute(List<User> users) {
                listener.queryUserGotten(users);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Saves the new avatar (a media id) on the login user at the server.
     */
    public void modifyUserAvatar(Context context, String mediaId, UserAsyncNetService.OnHandleUserInfoListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                // Posts to the same URL that fetches the login user, with a body such as
                // {"avatar":"m1"} for media id m1.
                String url = String.format(UrlConstantManager.getInstance().V2_fetchUserFromRemoteUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                JsonObject body = new JsonObject();
                body.addProperty("avatar", mediaId);
                HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString());
                if (httpResult.isNetSuccess()) {
                    httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON.class));
                }
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    listener.success();
                    return;
                }
                // With no parsed body the HTTP status code and connection error are reported;
                // otherwise the server's status and message are reported.
                listener.networkFail(null == httpResult.resultResponse ? httpResult.httpStatusCode : httpResult.status, null == httpResult.resultResponse ? httpResult.error : httpResult.resultResponse.message);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The user from the server, stored locally; the listener hears on the main thread.
     */
    public void asyncQueryUserInfoFromRemote(Context context, String userId, String domainId, UserAsyncNetService.OnUserCallBackListener listener) {
        // Always asks the server and skips the cache and db lookup that
        // queryUserResultInSyncByUserId does first.
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().getUserInfoUrl(), userId, domainId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
            if (httpResult.isNetSuccess()) {
                httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QueryUserResponseJson.class));
            }
            if (httpResult.isRequestSuccess()) {
                UserRepository.getInstance().insertUser(((QueryUserResponseJson) httpResult.resultResponse).mUser);
            }
            // The db insert finishes before the listener is called, so a listener reading the db
            // sees the new user.
            BasicApplication.runOnMainThread(() -> {
                if (httpResult.isRequestSuccess()) {
                    listener.onFetchUserDataSuccess(((QueryUserResponseJson) httpResult.resultResponse).mUser);
                } else {
                    listener.networkFail(httpResult.status, httpResult.error);
                }
            });
        });
    }

    public interface OnCheckCanStarRelationListener {
        void result(boolean isYourFriend);
    }

    public interface OnDismissFriendListener extends NetWorkFailListener {
        void onSuccess();
    }

    /**
     * Whether the user is among the login user's friends on the server; the listener hears on the
     * main thread, false when the server can't be reached.
     */
    public void isYourFriend(String userId, OnCheckCanStarRelationListener listener) {
        Context context = W6sKt.getCtxApp();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            // Fetches the login user's whole friend list and checks membership on the device.
            String url = String.format(UrlConstantManager.getInstance().getFriendsUrl(), LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
            boolean friend = false;
            if (httpResult.isNetSuccess()) {
                QueryFriendsResponseJson response = NetGsonHelper.fromNetJson(httpResult.result, QueryFriendsResponseJson.class);
                // A missing body or friend list counts as not a friend, so a failed call and a
                // real non-friend look the same to the listener.
                friend = null != response && null != response.mFriends && response.mFriends.contains(userId);
            }
            // Copied to an effectively final local so the main-thread lambda can capture it.
            boolean isFriend = friend;
            BasicApplication.runOnMainThread(() -> listener.result(isFriend));
        });
    }

    /**
     * Ends the friendship with the user on the server; the listener hears on the main thread.
     */
    public void dismissYourFriend(Context context, String domainId, String userId, OnDismissFriendListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().getDismissFriendUrl(), LoginUserInfo.getInstance().getLoginUserId(context), userId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            // Sent as an HTTP DELETE; the body is parsed only to read the server's status.
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().deleteHttp(url);
            if (httpResult.isNetSuccess()) {
                httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON.class));
            }
            BasicApplication.runOnMainThread(() -> {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess();
                } else {
                    // Reports the server status and connection error; nothing local changes in
                    // either case.
                    listener.networkFail(httpResult.status, httpResult.error);
                }
            });
        });
    }

    /**
     * The server's list of the login user's friends, by user id.
     */
    public static class QueryFriendsResponseJson extends BasicResponseJSON {
        /**
         * The server's result field holds the list of friend user ids.
         */
        @SerializedName("result")
        public List<String> mFriends;
    }
}
