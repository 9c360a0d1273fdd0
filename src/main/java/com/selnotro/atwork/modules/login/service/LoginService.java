package com.selnotro.atwork.modules.login.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpResultException;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.szient.model.SzientLoginTokenRequest;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.login.listener.ISzientLoginListener;
import com.google.gson.Gson;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * The login requests to the server: the token for an account, a secure code or a face ticket.
 */
public class LoginService {

    private final Context mContext;

    public LoginService(Context context) {
        mContext = context;
    }

    /**
     * Asks the server for a token. The client secret is the password, or the secure code when one
     * is given; the pin id, naming the code sent earlier, travels as the scope.
     */
    public void login(String username, String password, String secureCode, String grantType, String pinId, String productVersion, ISzientLoginListener listener) {
        SzientLoginTokenRequest request = new SzientLoginTokenRequest();
        request.setClientId(username);
        request.setClientSecret(secureCode == null || secureCode.isEmpty() ? password : secureCode);
        request.setGrantType(grantType);
        request.setScope(pinId);
        request.setDeviceId(AtworkConfig.DEVICE_ID);
        request.setDomainId(AtworkConfig.DOMAIN_ID);
        request.setDevicePlatform("ANDROID");
        request.setProductVersion(productVersion);
        request.setSystemModel(Build.MODEL);
        request.setSystemVersion(Build.VERSION.RELEASE);

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getTokenUrl(), new Gson().toJson(request));
                if (httpResult.isNetSuccess()) {
                    httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, LoginTokenResponseJSON.class));
                }
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (!httpResult.isRequestSuccess()) {
                    HttpResultException exception = NetworkHttpResultErrorHandler.toException(httpResult);
                    listener.szientNetworkFail(exception.errorCode, exception.errorMsg, httpResult);
                    return;
                }
                LoginToken loginToken = ((LoginTokenResponseJSON) httpResult.resultResponse).mLoginToken;
                listener.szientLoginSuccess(loginToken.clientId, loginToken);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Unregisters this device from the logged-in user on the server, so no more pushes reach it.
     * The user id and token are read at once, since logout clears them right after.
     */
    public void deleteDeviceForRemote() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(mContext);
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(mContext);
        if (userId == null || userId.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            return;
        }
        String url = String.format(UrlConstantManager.getInstance().getDeleteDeviceUrl(), userId, AtworkConfig.DEVICE_ID, accessToken);
        AsyncTaskThreadPool.getInstance().execute(() -> HttpURLConnectionComponent.getInstance().deleteHttp(url));
    }
}
