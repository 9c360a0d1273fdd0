/*
 * Exposes the signed-in user's identity and credentials to a Cordova web page, and the action name
 * passed to execute picks one of six behaviours. User info, user token and user ticket are
 * gathered on Cordova's thread pool; the token and ticket come back later through network
 * listeners. The access token and the API URL are answered at once from local state. Each
 * successful reply is a JSON string built with Gson, mostly from small wrappers that pair a result
 * of "OK" with one value under a snake_case key, while the token-expiry action is only forwarded
 * as an in-app broadcast.
 */
package com.selnotro.atwork.cordova.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService;
import com.selnotro.atwork.cordova.plugin.model.PluginError;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.w6s.W6sKt;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class UserAuthPlugin_Old extends CordovaPlugin {
    private static final String GET_USER_INFO = "getUserInfo";
    private static final String GET_USER_TOKEN = "getUserToken";
    private static final String ACCESS_TOKEN_EXPIRES = "onAccessTokenOverdue";
    private static final String GET_ACCESS_TOKEN = "getAccessToken";
    private static final String GET_SERVER_INFO = "getServerInfo";
    private static final String GET_USER_TICKET = "getUserTicket";

    /**
     * Returns true for the six known actions and false for any other, which Cordova reports to the
     * page as an invalid action. The three lookups that read user storage or call the network are
     * handed to the thread pool, so execute returns at once and the callback is answered later
     * from the worker.
     */
    @Override
    public boolean execute(String action, String rawArgs, final CallbackContext callbackContext) throws JSONException {
        if (GET_USER_INFO.equals(action)) {

            cordova.getThreadPool().execute(() -> UserAuthPlugin_Old.this.queryCurrentLoginInfo(callbackContext));

            return true;
        } else if (GET_USER_TOKEN.equals(action)) {

            cordova.getThreadPool().execute(() -> UserAuthPlugin_Old.this.queryUserToken(callbackContext));


            return true;
        } else if (GET_USER_TICKET.equals(action)) {
            cordova.getThreadPool().execute(() -> UserAuthPlugin_Old.this.getUserTicketRequest(callbackContext));

            return true;
        } else if (ACCESS_TOKEN_EXPIRES.equals(action)) {
            // Reaches only local receivers in this process that listen for the "TOKEN_EXPIRE"
            // action, and the page's callback is never answered for this action.
            LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent("TOKEN_EXPIRE"));
            return true;

        } else if (GET_ACCESS_TOKEN.equals(action)) {
            // Read on the calling thread; a null token still produces a reply, because
            // serializeNulls writes it as "access_token": null.
            AccessTokenJson accessTokenJson = new AccessTokenJson(LoginUserInfo.getInstance().getLoginUserAccessToken(cordova.getActivity()));

            // Only @Expose fields are written, so a token "abc" comes out as
            // {"result":"OK","access_token":"abc"}.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(accessTokenJson));
            callbackContext.sendPluginResult(result);
            callbackContext.success();
            return true;

        } else if (GET_SERVER_INFO.equals(action)) {
            AtworkConfigJson infoJson = new AtworkConfigJson();
            infoJson.apiUrl = AtworkConfig.API_URL;

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(infoJson));
            callbackContext.sendPluginResult(result);
            callbackContext.success();
            return true;
        }
        return false;
    }

    /**
     * Asks the network service for a user token and answers through its listener. On success the
     * string is wrapped, so "t1" becomes {"result":"OK","user_token":"t1"}; on failure a
     * PluginError carries the code and text joined by a colon, so 401 and "denied" give
     * "401:denied".
     */
    private void queryUserToken(final CallbackContext callbackContext) {

        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

        CordovaAsyncNetService.getUserToken(W6sKt.getCtxApp(), new CordovaAsyncNetService.GetUserTokenListener() {
            @Override
            public void getUserTokenSuccess(String result) {
                UserTokenJson userTokenJson = new UserTokenJson(result);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(userTokenJson));
                callbackContext.sendPluginResult(pluginResult);
                callbackContext.success();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                PluginError pluginError = PluginError.createInstance(errorCode + ":" + errorMsg);
                callbackContext.error(gson.toJson(pluginError));
            }
        });

    }


    /**
     * Looks up the signed-in user by the stored user id and domain id and sends the whole User
     * through a plain Gson, so every field Gson can reach is included, not only annotated ones.
     */
    private void queryCurrentLoginInfo(CallbackContext callbackContext) {
        User currentLoginUser = UserManager.getInstance().queryUserInSyncByUserId(W6sKt.getCtxApp(), LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()), LoginUserInfo.getInstance().getLoginUserDomainId(W6sKt.getCtxApp()));

        Gson gson = new Gson();

        try {
            // Copies the username into mAccountName before serializing, so the page receives both
            // fields with the same value. A null lookup result throws here, and the catch then
            // reports the exception message as a PluginError.
            currentLoginUser.mAccountName = currentLoginUser.mUsername;
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, gson.toJson(currentLoginUser)));
            callbackContext.success();
        } catch (Exception e) {
            LogUtil.e("error!", e.getMessage(), e);
            callbackContext.error(gson.toJson(PluginError.createInstance(e.getLocalizedMessage())));
        }
    }


    /**
     * Follows the same flow as queryUserToken, except that an empty or null ticket counts as a
     * failure and is reported as a fixed plain message rather than as PluginError JSON.
     */
    private void getUserTicketRequest(final CallbackContext callbackContext) {

        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        CordovaAsyncNetService.getUserTicket(W6sKt.getCtxApp(), new CordovaAsyncNetService.GetUserTicketListener() {
            @Override
            public void getUserTicketSuccess(String result) {
                try {
                    if (!StringUtils.isEmpty(result)) {
                        UserTicketJson userTicketJson = new UserTicketJson(result);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(userTicketJson));
                        callbackContext.sendPluginResult(pluginResult);
                        callbackContext.success();
                    } else {
                        callbackContext.error("获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                PluginError pluginError = PluginError.createInstance(errorCode + ":" + errorMsg);
                callbackContext.error(gson.toJson(pluginError));
            }
        });
    }

    /**
     * Built only on success, which is why result is fixed at "OK".
     */
    public class UserTokenJson {
        @Expose
        private String result = "OK";
        @Expose
        @SerializedName("user_token")
        public String userToken;

        public UserTokenJson(String szToken) {
            this.userToken = szToken;
        }
    }

    public class UserTicketJson {
        @Expose
        private String result = "OK";
        @Expose
        @SerializedName("user_ticket")
        public String userTicket;

        public UserTicketJson(String szToken) {
            this.userTicket = szToken;
        }
    }

    public class AccessTokenJson {
        @Expose
        private String result = "OK";
        @Expose
        @SerializedName("access_token")
        public String accessToken;

        public AccessTokenJson(String szToken) {
            this.accessToken = szToken;
        }
    }

    /**
     * Its only serialized key is api_url, filled from AtworkConfig.API_URL in execute.
     */
    public class AtworkConfigJson {
        @Expose
        @SerializedName("api_url")
        public String apiUrl;
    }
}
