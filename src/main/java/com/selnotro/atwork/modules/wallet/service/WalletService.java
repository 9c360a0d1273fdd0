/*
 * Wraps the wallet network calls (accounts, pay passwords, mobile binding and red envelopes) as
 * asynchronous operations that report back through listener callbacks. Each public async method
 * runs a blocking WalletSyncNetService request inside an AsyncTask on the shared
 * AsyncTaskThreadPool executor, then checks the HttpResult in onPostExecute. A success goes to the
 * listener's onSuccess, and anything else goes to NetworkHttpResultErrorHandler. Some flows chain
 * two requests on the background thread: a verified mobile code yields a captcha key that
 * authorises the second call. A successful red envelope send also builds and sends the matching
 * chat message into a new or existing session before the listener hears back. The singleton keeps
 * an in-memory map of last send times that isSendLegal checks against a ten-minute window.
 */
package com.selnotro.atwork.modules.wallet.service;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyMobileRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.MultiResult;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.SessionDisplayInfo;
import com.selnotro.atwork.modules.chat.util.SessionInfoHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletService {

    /**
     * Monitor used only by getInstance to make sure only one thread creates the shared instance
     * when several race past the first null check.
     */
    private static Object sLock = new Object();

    /**
     * Shared instance created lazily by getInstance; the constructor is public, so instances made
     * with new get their own separate send-time map.
     */
    public static WalletService sInstance = null;

    /**
     * Maps a key to the epoch-millisecond time of its last recorded red envelope send. It lives
     * only in memory, so it is empty after a restart or a call to clear. The send paths in this
     * class use the message's transaction id as the key.
     */
    public HashMap<String, Long> mLastRedEnvelopeSendTimeMap = new HashMap<>();

    public WalletService() {}

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops a second thread that waited on sLock from replacing the instance the first
     * thread just built.
     */
    public static WalletService getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if(sInstance == null){
                    sInstance = new WalletService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true when more than ten minutes (600,000 ms) have passed since the time stored for
     * this key. A missing key is treated as a send at time -1, so the difference is huge and the
     * result is true. Example: stored 1,000,000 and now 1,500,000 gives a difference of 500,000,
     * which returns false. At 1,600,001 the difference is 600,001, which returns true. A
     * difference of exactly 600,000 still returns false because the comparison is strict.
     */
    public boolean isSendLegal(String to) {
        Long sendTime = mLastRedEnvelopeSendTimeMap.get(to);
        if (null == sendTime) {
            sendTime = (long)-1;
        }
        if (600 * 1000 < System.currentTimeMillis() - sendTime) {
            return true;
        }

        return false;
    }

    /**
     * Overwrites any earlier time for this key, so only the latest send counts toward the
     * ten-minute window.
     */
    public void updateLastSendTime(String to) {
        mLastRedEnvelopeSendTimeMap.put(to, System.currentTimeMillis());
    }

    /**
     * Drops every recorded send time, so isSendLegal answers true for every key afterwards.
     */
    public void clear() {
        this.mLastRedEnvelopeSendTimeMap.clear();
    }

    /**
     * Answers whether the wallet has a bound mobile. A cached account that is already bound
     * answers true at once, without a network call or an onLongLoading callback. A missing or
     * unbound cached account triggers onLongLoading, then a server query whose outcome is
     * delivered through onResult. That query also refreshes the cached account through
     * queryMyWalletAccountAndSave.
     */
    public static void isBindMobile(OnBindMobileResultListener onBindMobileResultListener) {
        Context context = W6sKt.getCtxApp();
        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(context);
        if (null != walletAccount && walletAccount.isBind()) {
            onBindMobileResultListener.onResult(true);
            return;
        }

        // Fires before the remote query starts so the caller can show progress. onResult follows
        // later on the main thread.
        onBindMobileResultListener.onLongLoading();


        queryMyWalletAccountRemote(
                new BaseNetWorkListener<WalletAccount>() {

                    @Override
                    public void onSuccess(WalletAccount walletAccount) {
                        onBindMobileResultListener.onResult(walletAccount.isBind());
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        // A network failure is reported as not bound instead of as an error, so
                        // callers only ever receive a boolean.
                        onBindMobileResultListener.onResult(false);
                    }
                });
    }

    /**
     * Changes the bound mobile in two server steps on one background thread. The verification step
     * checks the secure code and returns a captcha key, and the modify request is then sent with
     * that key and the given password. If verification fails, its failed result goes to the error
     * handler and the modify request is never sent.
     */
    public static void modifyWalletMobile(String password, VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                HttpResult httpResult = WalletSyncNetService.verifyWalletMobileSecureCode(context, verifyWalletMobileSecureCodeRequestJson);
                if (httpResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson json = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;

                    // The captcha key from the verification response ties this modify request to
                    // the code the user just confirmed.
                    ModifyMobileRequestJson modifyMobileRequestJson = ModifyMobileRequestJson.newInstance().setPassword(password).setCaptchaKey(json.mResult.mCaptchaKey);

                    httpResult = WalletSyncNetService.modifyWalletMobile(context, modifyMobileRequestJson);
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Fetches who received what from a red envelope and passes only the inner result object, not
     * the whole response, to onSuccess.
     */
    public static void queryRedEnvelopeGainDetail(CheckRedEnvelopeGainDetailRequestJson checkRedEnvelopeGainDetailRequestJson, BaseNetWorkListener<QueryRedEnvelopeGainDetailResponseJson.Result> listener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                HttpResult httpResult = WalletSyncNetService.queryRedEnvelopeGainDetail(context, checkRedEnvelopeGainDetailRequestJson);

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    QueryRedEnvelopeGainDetailResponseJson responseJson = (QueryRedEnvelopeGainDetailResponseJson) httpResult.resultResponse;
                    listener.onSuccess(responseJson.mResult);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Sends a grab request for a red envelope and passes the full response object to the listener
     * on success.
     */
    public static void doGrabRedEnvelopeRemote(GrabRedEnvelopeRequestJson grabRedEnvelopeRequestJson, BaseNetWorkListener<GrabRedEnvelopeResponseJson> listener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                return WalletSyncNetService.grabRedEnvelope(context, grabRedEnvelopeRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    GrabRedEnvelopeResponseJson responseJson = (GrabRedEnvelopeResponseJson) httpResult.resultResponse;
                    listener.onSuccess(responseJson);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Pays a single red envelope and, only if the server accepts it, also builds and sends the
     * matching chat message in the same background task. The MultiResult carries both the
     * HttpResult and that message back, so onSuccess receives the built chat message and not the
     * server response.
     */
    public static void giveRedEnvelope(GiveRedEnvelopeRequestJson giveRedEnvelopeRequestJson, BaseNetWorkListener<RedEnvelopeChatMessage> listener) {
        new AsyncTask<Void, Void, MultiResult<RedEnvelopeChatMessage>>() {

            @Override
            protected MultiResult<RedEnvelopeChatMessage> doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                MultiResult<RedEnvelopeChatMessage> multiResult = new MultiResult<>();

                HttpResult httpResult = WalletSyncNetService.giveRedEnvelope(context, giveRedEnvelopeRequestJson);
                multiResult.httpResult = httpResult;

                if (httpResult.isRequestSuccess()) {
                    // Runs on the background thread, which is why sendRedEnvelopeIM can use the
                    // synchronous user and session lookups. It fills multiResult.localResult for
                    // onPostExecute.
                    sendRedEnvelopeIM(multiResult, giveRedEnvelopeRequestJson);
                }

                return multiResult;
            }

            @Override
            protected void onPostExecute(MultiResult<RedEnvelopeChatMessage> multiResult) {
                if (multiResult.httpResult.isRequestSuccess()) {
                    listener.onSuccess(multiResult.localResult);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(multiResult.httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Pays red envelopes into several discussions at once. On success it builds one chat message
     * per result in the server's response and hands the whole list to onSuccess.
     */
    public static void giveMultiDiscussionsRedEnvelope(GiveMultiDiscussionRedEnvelopeRequestJson redEnvelopeRequestJson, BaseNetWorkListener<List<RedEnvelopeChatMessage>> listener) {
        new AsyncTask<Void, Void, MultiResult<List<RedEnvelopeChatMessage>>>() {

            @Override
            protected  MultiResult<List<RedEnvelopeChatMessage>> doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                MultiResult<List<RedEnvelopeChatMessage>> multiResult = new MultiResult<>();

                HttpResult httpResult = WalletSyncNetService.giveMultiDiscussionRedEnvelope(context, redEnvelopeRequestJson);
                multiResult.httpResult = httpResult;

                if (multiResult.httpResult.isRequestSuccess()) {
                    sendMultiRedEnvelopeIM(multiResult, redEnvelopeRequestJson);
                }

                return multiResult;
            }

            @Override
            protected void onPostExecute(MultiResult<List<RedEnvelopeChatMessage>> multiResult) {
                if (null != multiResult.httpResult
                        && multiResult.httpResult.isRequestSuccess()) {
                    listener.onSuccess(multiResult.localResult);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(multiResult.httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Builds the chat message for a single paid red envelope from the request fields plus the
     * transaction id in the server response. It first resolves the target session, creating a
     * User-type session when none exists yet. When the user lookup finds a user, the new session
     * gets that user's display name and avatar; otherwise it gets neither. The message's display
     * name, avatar and org id come from that session, and the message is then sent in the
     * background. Its time is recorded in the singleton's send-time map under the transaction id.
     */
    private static void sendRedEnvelopeIM(MultiResult<RedEnvelopeChatMessage> multiResult, GiveRedEnvelopeRequestJson giveRedEnvelopeRequestJson) {
        GiveRedEnvelopeResponseJson responseJson = (GiveRedEnvelopeResponseJson) multiResult.httpResult.resultResponse;
        RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();
        builder.setContext(W6sKt.getCtxApp())
                .setTo(giveRedEnvelopeRequestJson.mTo)
                .setToDomainId(giveRedEnvelopeRequestJson.mToDomainId)
                .setToType(ParticipantType.toParticipantType(giveRedEnvelopeRequestJson.mToType))
                .setRemark(giveRedEnvelopeRequestJson.mRemark)
                .setRedEnvelopeRule(giveRedEnvelopeRequestJson.mRedEnvelopeRule)
                .setTransactionId(responseJson.mResult.mTransactionId);


        // Looks up an existing session by the recipient id first, so a session already on the
        // device keeps its own name and avatar.
        Session session = ChatSessionDataWrap.getInstance().getSessionSafely(giveRedEnvelopeRequestJson.mTo, null);
        if (null == session) {
            EntrySessionRequest entrySessionRequest = EntrySessionRequest.newRequest().setChatType(SessionType.User)
                    .setIdentifier(giveRedEnvelopeRequestJson.mTo).setDomainId(giveRedEnvelopeRequestJson.mToDomainId);

            // A blocking lookup that is acceptable here because this method is only called from
            // doInBackground.
            final User user = UserManager.getInstance().queryUserInSyncByUserId(W6sKt.getCtxApp(), giveRedEnvelopeRequestJson.mTo, giveRedEnvelopeRequestJson.mToDomainId);
            if (null != user) {
                entrySessionRequest.setName(user.getShowName()).setAvatar(user.getAvatar());
            }

            session = ChatSessionDataWrap.getInstance().entrySessionSafely(entrySessionRequest);
        }



        // Display info is read from the resolved session, whether it already existed or was just
        // created, so the message header matches what the chat list shows.
        SessionDisplayInfo sessionDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(session);
        builder.setDisplayName(sessionDisplayInfo.getName())
                .setDisplayAvatar(sessionDisplayInfo.getAvatar())
                .setOrgId(session.orgId);

        RedEnvelopeChatMessage redEnvelopeChatMessage = builder.build();
        // Stored before sending so that onPostExecute can hand this same message object to the
        // listener.
        multiResult.localResult = redEnvelopeChatMessage;

        ChatService.sendMessageOnBackground(session, redEnvelopeChatMessage);
        getInstance().updateLastSendTime(redEnvelopeChatMessage.mTransactionId);
    }

    /**
     * Creates one discussion chat message for each result in the server response, using the
     * receiver and transaction id from each result and the remark and rule shared from the
     * request. A missing discussion session is created from the name, org id and avatar that the
     * request itself holds for that receiver id. Every message is added to localResult, sent, and
     * recorded in the send-time map by its transaction id. When the response holds no results, the
     * listener receives an empty list.
     */
    private static void sendMultiRedEnvelopeIM(MultiResult<List<RedEnvelopeChatMessage>> multiResult, GiveMultiDiscussionRedEnvelopeRequestJson redEnvelopeRequestJson) {
        GiveMultiDiscussionRedEnvelopeResponseJson responseJson = (GiveMultiDiscussionRedEnvelopeResponseJson) multiResult.httpResult.resultResponse;

        // Replaces any earlier list so the listener sees only messages built from this response.
        multiResult.localResult = new ArrayList<>();

        for (GiveMultiDiscussionRedEnvelopeResponseJson.Result  result : responseJson.mResults) {
            GiveMultiDiscussionRedEnvelopeResponseJson.Receiver receiver = result.mReceiver;

            RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();
            builder.setContext(W6sKt.getCtxApp())
                    .setTo(receiver.mTo)
                    .setToDomainId(receiver.mDomainId)
                    .setToType(ParticipantType.Discussion)
                    .setRemark(redEnvelopeRequestJson.mRemark)
                    .setRedEnvelopeRule(redEnvelopeRequestJson.mRedEnvelopeRule)
                    .setTransactionId(result.mTransactionId);

            Session session = ChatSessionDataWrap.getInstance().getSessionSafely(receiver.mTo, null);
            if (null == session) {
                // The request already holds each receiver's display data, so no user lookup is
                // needed here, unlike in the single-recipient path.
                EntrySessionRequest entrySessionRequest = EntrySessionRequest.newRequest().setChatType(SessionType.Discussion)
                        .setIdentifier(receiver.mTo).setDomainId(receiver.mDomainId)
                        .setName(redEnvelopeRequestJson.findReceiverName(receiver.mTo))
                        .setOrgId(redEnvelopeRequestJson.findReceiverOrgId(receiver.mTo))
                        .setAvatar(redEnvelopeRequestJson.findReceiverAvatar(receiver.mTo));

                session = ChatSessionDataWrap.getInstance().entrySessionSafely(entrySessionRequest);
            }

            SessionDisplayInfo sessionDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(session);
            builder.setDisplayName(sessionDisplayInfo.getName())
                    .setDisplayAvatar(sessionDisplayInfo.getAvatar())
                    .setOrgId(session.orgId);

            RedEnvelopeChatMessage redEnvelopeChatMessage = builder.build();
            multiResult.localResult.add(redEnvelopeChatMessage);

            ChatService.sendMessageOnBackground(session, redEnvelopeChatMessage);
            getInstance().updateLastSendTime(redEnvelopeChatMessage.mTransactionId);
        }
    }

    /**
     * Submits a pay password change request as given and reports only success or an error, with no
     * response body.
     */
    public static void modifyPayPassword(ModifyPayPasswordRequestJson modifyPayPasswordRequest, BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                return WalletSyncNetService.modifyPayPassword(context, modifyPayPasswordRequest);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Sends a ready-made forced-set request directly. Unlike forcedSetPayPassword, it does not
     * verify a mobile code first, so the caller must already have put a captcha key in the
     * request.
     */
    public static void initSetPayPassword(ForcedSetPayPasswordRequestJson forcedSetPlayPasswordRequestJson, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                return WalletSyncNetService.forcedSetPayPassword(context, forcedSetPlayPasswordRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Resets the pay password after a mobile code check. The captcha key returned by verification
     * is combined with the new password into a forced-set request on the same background thread.
     * If verification fails, the new password is never sent and the verification failure is what
     * the error handler receives.
     */
    public static void forcedSetPayPassword(String newPassword, VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                HttpResult httpResult = WalletSyncNetService.verifyWalletMobileSecureCode(context, verifyWalletMobileSecureCodeRequestJson);
                if (httpResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson json = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;

                    ForcedSetPayPasswordRequestJson forcedSetPayPasswordRequestJson = ForcedSetPayPasswordRequestJson.newInstance().setCaptchaKey(json.mResult.mCaptchaKey).setNewPassword(newPassword);

                    httpResult = WalletSyncNetService.forcedSetPayPassword(context, forcedSetPayPasswordRequestJson);
                }


                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Asks the server to send a secure code to the given mobile. The code is later checked through
     * verifyWalletMobileSecureCode or one of the chained flows above.
     */
    public static void sendMobileSecureCode(String mobile, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                SendMobileSecureCodeRequestJson  sendMobileSecureCodeRequestJson = SendMobileSecureCodeRequestJson.newInstance().setMobile(mobile);

                return WalletSyncNetService.sendMobileSecureCode(context, sendMobileSecureCodeRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Verifies a secure code by itself and passes the full response, including the captcha key, to
     * the caller. A caller can then build its own follow-up request, such as the one
     * initSetPayPassword expects.
     */
    public static void verifyWalletMobileSecureCode(VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, BaseNetWorkListener<VerifyWalletMobileSecureCodeResponseJson> netWorkListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();

                return WalletSyncNetService.verifyWalletMobileSecureCode(context, verifyWalletMobileSecureCodeRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                if (httpResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson result = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;
                    netWorkListener.onSuccess(result);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, netWorkListener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Runs queryMyWalletAccountAndSave in the background, so the local cache is updated before
     * onSuccess receives the fresh account.
     */
    public static void queryMyWalletAccountRemote(BaseNetWorkListener<WalletAccount> listener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                return queryMyWalletAccountAndSave();
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                if (httpResult.isRequestSuccess()) {
                    QueryWalletAccountResponse json = (QueryWalletAccountResponse) httpResult.resultResponse;
                    listener.onSuccess(json.mWalletAccount);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());

    }

    /**
     * Blocking call that must not run on the main thread; the async wrappers in this class call it
     * from doInBackground. It writes the account to PersonalShareInfo only on success, so a failed
     * request leaves the earlier cached account in place.
     */
    public static HttpResult queryMyWalletAccountAndSave() {
        Context context = W6sKt.getCtxApp();
        HttpResult httpResult = WalletSyncNetService.queryMyWalletAccount(context);
        if (httpResult.isRequestSuccess()) {
            QueryWalletAccountResponse json = (QueryWalletAccountResponse) httpResult.resultResponse;
            PersonalShareInfo.getInstance().updateWalletAccount(context, json.mWalletAccount);
        }

        return httpResult;
    }



    /**
     * Callback for isBindMobile. onLongLoading is only called before a remote query, and onResult
     * gives the final answer.
     */
    public interface OnBindMobileResultListener {
        void onResult(boolean isBind);
        void onLongLoading();
    }
}
