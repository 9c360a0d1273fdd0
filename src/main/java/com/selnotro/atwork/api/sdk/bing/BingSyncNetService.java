/*
 * Network calls for bing messages: posting a new bing, applying an action to one, and paging its
 * messages, plus one call that fetches offline messages on a background task and reports to a
 * listener. Each call reads the login access token and formats it into a URL template from
 * UrlConstantManager. It then issues the HTTP call through the shared connection component. The
 * paging calls turn an OfflineMessageResponseJson with status 0 into a MessagesResult carrying
 * messages and read receipts, and any other outcome sets success to false.
 */
package com.selnotro.atwork.api.sdk.bing;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.api.sdk.message.model.OfflineMessageResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BingSyncNetService {





    public static HttpResult postBing(Context context, PostBingRequest request) {
        String cLoginToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getPostBingUrl(), cLoginToken);
        // Only @Expose fields are written, so PostBingRequest.mIsTextInputMode and
        // PostBingBody.mVoicePath stay local. Null fields are left out because serializeNulls is
        // not set.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, gson.toJson(request, PostBingRequest.class));

        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }


    public static HttpResult handleBing(Context context, HandleBingRequest request) {
        String cLoginToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The template takes the bing id before the token, so mBingId must be set on the request
        // before this call.
        String url = String.format(UrlConstantManager.getInstance().getHandleBingUrl(), request.mBingId, cLoginToken);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request));


        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }


    public static MessagesResult loadMoreBing(Context context, long downloadedMessageTime, long fromTimestamp, final int batchCount) {
        String cLoginToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Arguments fill the template in order: start timestamp, batch size, token. A
        // downloadedMessageTime of -1 adds no begin parameter, while 1500 would append
        // &begin=1500.
        String finalUrl = String.format(UrlConstantManager.getInstance().getLoadMoreBingUrl(), fromTimestamp, batchCount, cLoginToken);
        if (-1 != downloadedMessageTime) {
            finalUrl += "&begin=" + downloadedMessageTime;
        }

        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(finalUrl);
        MessagesResult messagesResult = new MessagesResult();
        if (result.isNetSuccess()) {
            OfflineMessageResponseJson json = OfflineMessageResponseJson.createInstance(result.result);
            // A null parse or any nonzero status counts as failure even when the HTTP call itself
            // succeeded.
            if (json != null && json.status == 0) {
                messagesResult.success = true;
                // Counts the entries of the raw message array, taken before the conversion to post
                // messages on the next line.
                messagesResult.realOfflineMsgSize = json.result.messagesArr.length();
                messagesResult.postTypeMessages = json.toPostTypeMessage(context);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type
                // that erasure would drop, so Gson builds a string-to-string receipt map.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                messagesResult.receipts = gson.fromJson(json.result.receipts, type);
            } else {
                messagesResult.success = false;
            }
        } else {
            messagesResult.success = false;
        }
        // The raw HttpResult is attached in every branch, so callers can inspect the transport
        // outcome when success is false.
        messagesResult.mHttpResult = result;
        return messagesResult;
    }

    public static MessagesResult queryMsgFromBingId(Context context, String bingId, String domain, long timestamp) {
        // Queries roaming messages for one bing, using this fixed type list and participant type
        // Bing with the given bing id; the other arguments are fixed as shown.
        String include_types = "IMAGE,FILE,TEXT,VOICE,NOTICE,EVENT";
        return MessageAsyncNetService.queryRoamingMessagesSync(context, include_types, null,
                "first_in", timestamp, -1, domain, ParticipantType.Bing, bingId, 100, false);
    }


    public static void getMessagesPerPage(final Context context, final MessageAsyncNetService.GetMessagePerPageListener getOfflineMessageListener, final long downloadedMessageTime) {
        final LoginToken loginToken = LoginUserInfo.getInstance().getLoginToken(context);

        // Declared as Object so it can hold either the string "-1" or the boxed long, and
        // String.format prints whichever it holds through the template.
        final Object lastTime;
        if (TextUtils.isEmpty(String.valueOf(downloadedMessageTime))) {
            lastTime = "-1";
        } else {
            lastTime = downloadedMessageTime;
        }

        // Template arguments in order: client id, last time, AtworkConfig batch count, access
        // token. The appended include_types list adds BING_TEXT and BING_VOICE to the types used
        // by queryMsgFromBingId.
        final String finalUrl = String.format(UrlConstantManager.getInstance().V2_queryOfflineMessages(), loginToken.clientId, lastTime, AtworkConfig.COUNT_SYNC_MESSAGE_BATCH, loginToken.accessToken) + "&include_types=IMAGE,FILE,TEXT,VOICE,BING_TEXT,BING_VOICE,NOTICE,EVENT";

        // The task runs on the thread pool executor, so this fetch can run alongside other
        // AsyncTasks instead of queuing on the serial default. onPostExecute then delivers the
        // result on the main thread.
        new AsyncTask<Void, Void, MessagesResult>() {
            @Override
            protected MessagesResult doInBackground(Void... params) {
                Logger.e("getBingOfflineMessage", "start get bing offline message ");
                HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(finalUrl);
                MessagesResult messagesResult = new MessagesResult();
                if (result.isNetSuccess()) {
                    OfflineMessageResponseJson json = OfflineMessageResponseJson.createInstance(result.result);
                    if (json != null && json.status == 0) {
                        messagesResult.success = true;
                        messagesResult.realOfflineMsgSize = json.result.messagesArr.length();
                        messagesResult.postTypeMessages = json.toPostTypeMessage(context);
                        Gson gson = new Gson();
                        Type type = new TypeToken<HashMap<String, String>>() {
                        }.getType();
                        messagesResult.receipts = gson.fromJson(json.result.receipts, type);
                        return messagesResult;
                    } else {
                        messagesResult.success = false;
                    }
                } else {
                    Logger.e("getBingOfflineMessage", "get bing offline message fail because " + result.result);
                    messagesResult.success = false;
                }
                messagesResult.mHttpResult = result;
                return messagesResult;
            }

            @Override
            protected void onPostExecute(MessagesResult messagesResult) {
                super.onPostExecute(messagesResult);
                // The listener gets the result together with the downloadedMessageTime this page
                // was requested with, so it can tell which page finished.
                getOfflineMessageListener.getMessagePerPage(messagesResult, downloadedMessageTime);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
