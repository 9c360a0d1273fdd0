/*
 * Runs two message queries against the server. queryRoamingMessagesSync blocks while it GETs one
 * page of a chat's stored messages, then turns the JSON into PostTypeMessage objects and a receipt
 * map. It reports all of this in a MessagesResult whose success flag it sets only when the body
 * parsed and its status was 0. parseUrlForShare runs its GET on AsyncTask's thread pool and keeps
 * the parsed ArticleItem in the task. On the main thread it then calls either the success callback
 * or the shared HTTP error handler.
 */
package com.selnotro.atwork.api.sdk.message;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.api.sdk.message.model.OfflineMessageResponseJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Message queries against the server.
 */
public class MessageAsyncNetService {

    public interface GetRoamingMessageListener extends NetWorkFailListener {
        /**
         * The page's chat messages; realFirstTimestamp is the page's pole time to page on from,
         * realOfflineSize the count of all messages the page held.
         */
        void getHistoryMessageSuccess(List<ChatPostMessage> historyMessages, long realFirstTimestamp, int realOfflineSize, long realPatchCount);
    }

    public interface GetMessagePerPageListener {
        void getMessagePerPage(MessagesResult messagesResult, long downloadedMessageTime);
    }

    /**
     * One page of a chat's messages kept on the server (the roaming messages), from begin to end
     * (-1 for open), sorted "first_in" (oldest first) or "last_in".
     */
    public static MessagesResult queryRoamingMessagesSync(Context context, String includeTypes, String excludeTypes, String sort, long begin, long end,
                                                          String domainId, ParticipantType participantType, String participantId, int limit, boolean partialDisplay) {
        // The template takes domain, participant type string, participant id, begin, end, limit,
        // sort and access token in that order, so a change to the template needs the same change
        // to this argument list.
        String url = String.format(UrlConstantManager.getInstance().getRoamingMessagesUrl(), domainId, participantType.stringValue(), participantId,
                begin, end, limit, sort, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        // Type filters are appended only when non-null; a null filter adds no parameter at all.
        if (null != includeTypes) {
            url += "&include_types=" + includeTypes;
        }
        if (null != excludeTypes) {
            url += "&exclude_types=" + excludeTypes;
        }
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        MessagesResult messagesResult = new MessagesResult();
        // The raw HttpResult is attached before parsing, so callers can read the HTTP status and
        // error even when parsing is skipped.
        messagesResult.mHttpResult = result;
        if (result.isNetSuccess()) {
            OfflineMessageResponseJson json = OfflineMessageResponseJson.createInstance(result.result);
            if (null != json && 0 == json.status) {
                messagesResult.success = true;
                // realOfflineMsgSize counts every JSON entry on the page, while postTypeMessages
                // can be shorter because entries that fail to convert are dropped. For example, 20
                // entries with 2 unconvertible ones give 20 and 18.
                messagesResult.realOfflineMsgSize = json.result.messagesArr.length();
                messagesResult.postTypeMessages = json.toPostTypeMessage(context);
                // Receipts are parsed from their JSON text into a string-to-string map. When they
                // are absent, the field keeps whatever MessagesResult set.
                if (null != json.result.receipts) {
                    messagesResult.receipts = new Gson().fromJson(json.result.receipts, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }
            }
        }
        return messagesResult;
    }

    public interface OnParseUrlForShareListener extends NetWorkFailListener {
        void onParseSuccess(ArticleItem articleItem);
    }

    /**
     * The server reads the page at the url and returns it as a link (title, summary, cover).
     */
    public static void parseUrlForShare(Context context, String url, OnParseUrlForShareListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            // Set on the background thread and read in onPostExecute, which AsyncTask runs
            // afterwards on the main thread.
            private ArticleItem mArticleItem;

            @Override
            protected HttpResult doInBackground(Void... voids) {
                String requestUrl;
                try {
                    requestUrl = String.format(UrlConstantManager.getInstance().getParseUrlForShareUrl(), URLEncoder.encode(url, "UTF-8"),
                            LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure becomes a result whose HTTP status stays -1, which the
                    // error handler then reports.
                    return HttpResult.getInstance().netException(e.getMessage());
                }
                HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(requestUrl);
                if (result.isNetSuccess()) {
                    // Parsing into the common response fills status, so isRequestSuccess can check
                    // for status 0 before the body is parsed a second time for its result object.
                    result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
                    if (result.isRequestSuccess()) {
                        JsonObject body = JsonParser.parseString(result.result).getAsJsonObject();
                        mArticleItem = new Gson().fromJson(body.get("result"), ArticleItem.class);
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // A parsed article means success. Anything else, including status 0 with a missing
                // "result", goes to the error handler.
                if (null != mArticleItem) {
                    listener.onParseSuccess(mArticleItem);
                    return;
                }
                NetworkHttpResultErrorHandler.handleHttpError(result, listener);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
