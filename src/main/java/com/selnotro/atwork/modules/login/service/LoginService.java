package com.selnotro.atwork.modules.login.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.auth.model.AddCompanyRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.GetCompanyRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.GetCountsRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginWithFaceBioRequest;
import com.selnotro.atwork.api.sdk.auth.model.PhoneSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.UserRegistryRequestJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;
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

    /** Sends an SMS code to the phone, for registering or logging in with it. */
    public void requestPhoneSecureCode(PhoneSecureCodeRequestJson request, BaseCallBackNetWorkListener listener) {
        post(UrlConstantManager.getInstance().getPhoneSecureCodeUrl(), request, BasicResponseJSON.class, listener, httpResult -> listener.onSuccess());
    }

    /** Checks the SMS code: the answer holds the pin code of the next step and the phone's user, if any. */
    public void requestPhoneCodeLogin(PreUserRegistryRequestJson request, BaseNetWorkListener<PreUserRegistryResponseJson> listener) {
        post(UrlConstantManager.getInstance().getPreUserRegistryUrl(), request, PreUserRegistryResponseJson.class, listener,
                httpResult -> listener.onSuccess((PreUserRegistryResponseJson) httpResult.resultResponse));
    }

    /** Registers the phone's user or sets its password; the answer is a login token. */
    public void setPassWordByUser(UserRegistryRequestJson request, BaseCallBackResultListener listener) {
        post(UrlConstantManager.getInstance().getUserRegistryUrl(), request, LoginTokenResponseJSON.class, listener, listener::onSuccess);
    }

    /** The organisations whose name matches the query. */
    public void getCompanyList(GetCompanyRequestJson request, BaseCallBackResultListener listener) {
        post(withToken(UrlConstantManager.getInstance().getCompanySearchUrl()), request, CompanyListResponseJson.class, listener, listener::onSuccess);
    }

    /** The member count of an organisation. */
    public void getCompanyNumber(GetCountsRequestJson request, BaseCallBackResultListener listener) {
        post(withToken(UrlConstantManager.getInstance().getCompanyCountsUrl()), request, BasicResponseJSON.class, listener, listener::onSuccess);
    }

    /** Applies to join an organisation. */
    public void addCompany(AddCompanyRequestJson request, BaseCallBackNetWorkListener listener) {
        post(withToken(UrlConstantManager.getInstance().getCompanyApplyUrl()), request, BasicResponseJSON.class, listener, httpResult -> listener.onSuccess());
    }

    /** Creates an organisation owned by the logged-in user. */
    public void createCompany(CreateCompanyRequestJson request, BaseNetWorkListener<CreateOrgResponse> listener) {
        post(withToken(UrlConstantManager.getInstance().getCreateCompanyUrl()), request, CreateOrgResponse.class, listener,
                httpResult -> listener.onSuccess((CreateOrgResponse) httpResult.resultResponse));
    }

    /** Logs in with a detected face; the token is saved before the listener hears of it. */
    public void loginWithFaceBio(LoginWithFaceBioRequest request, LoginNetListener listener) {
        post(UrlConstantManager.getInstance().getTokenUrl(), request, LoginTokenResponseJSON.class, listener, httpResult -> {
            LoginTokenResponseJSON response = (LoginTokenResponseJSON) httpResult.resultResponse;
            response.saveToShared(mContext);
            listener.loginSuccess(response.mLoginToken.clientId, response.mLoginToken.needInitPwd);
        });
    }

    private String withToken(String url) {
        return String.format(url, LoginUserInfo.getInstance().getLoginUserAccessToken(mContext));
    }

    private interface OnRequestSuccess {
        void onSuccess(HttpResult httpResult);
    }

    /**
     * Posts the request as JSON off the main thread and reads the answer as the given type; a
     * failed request goes to the listener's networkFail with the server's code and message.
     */
    private void post(String url, Object request, Class<? extends BasicResponseJSON> type, NetWorkFailListener listener, OnRequestSuccess onSuccess) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(request));
                if (httpResult.isNetSuccess()) {
                    httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, type));
                }
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (!httpResult.isRequestSuccess()) {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                    return;
                }
                onSuccess.onSuccess(httpResult);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
