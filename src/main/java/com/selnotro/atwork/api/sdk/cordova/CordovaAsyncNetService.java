/*
 * Both public calls share one background POST of an empty JSON object to a URL formatted with the
 * login user's access token, and the answer is read on the main thread. The token call adapts its
 * listener to the ticket listener, so one parsing path serves both calls, and the key argument
 * picks which field of the JSON "result" object is handed back. An HTTP failure reports the HTTP
 * status and error body. A non-zero server status reports that status and the server message.
 */
package com.selnotro.atwork.api.sdk.cordova;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * 给 H5 应用用的用户 token / ticket
 */
public class CordovaAsyncNetService {

    public interface GetUserTokenListener extends NetWorkFailListener {
        void getUserTokenSuccess(String result);
    }

    public interface GetUserTicketListener extends NetWorkFailListener {
        void getUserTicketSuccess(String result);
    }

    public static void getUserToken(Context context, GetUserTokenListener listener) {
        // Wraps the caller's listener so that request's single success callback is forwarded to
        // getUserTokenSuccess.
        request(context, UrlConstantManager.getInstance().getUserTokenUrl(), "user_token", new GetUserTicketListener() {
            @Override
            public void getUserTicketSuccess(String result) {
                listener.getUserTokenSuccess(result);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                listener.networkFail(errorCode, errorMsg);
            }
        });
    }

    public static void getUserTicket(Context context, GetUserTicketListener listener) {
        request(context, UrlConstantManager.getInstance().getUserTicketUrl(), "user_ticket", listener);
    }

    private static void request(Context context, String urlTemplate, String key, GetUserTicketListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                // The access token is read and formatted into the URL template when the task runs,
                // on the background thread.
                String url = String.format(urlTemplate, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                return HttpURLConnectionComponent.getInstance().postHttp(url, "{}");
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (!httpResult.isNetSuccess()) {
                    listener.networkFail(httpResult.httpStatusCode, httpResult.error);
                    return;
                }
                JsonObject response = JsonParser.parseString(httpResult.result).getAsJsonObject();
                int status = response.get("status").getAsInt();
                // Status 0 is success. For example, status 5 reaches networkFail(5, message) and
                // never the success callback.
                if (0 != status) {
                    listener.networkFail(status, response.get("message").getAsString());
                    return;
                }
                listener.getUserTicketSuccess(response.getAsJsonObject("result").get(key).getAsString());
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
