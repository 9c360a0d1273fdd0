/*
 * Fetches the domain-wide settings from the server on a pool thread and hands them to a listener
 * in AsyncTask's onPostExecute on the main thread. The request URL is filled with the domain id
 * and the login user's access token. The JSON reply must carry status 0 and a result, which Gson
 * maps to GlobalSettings. When saving is asked for, the raw result JSON goes to
 * DomainSettingsManager and the parsed object becomes BasicApplication.sDomainSettings.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.base.BasicApplication;

public class DomainSettingsHelper {

    /**
     * An eagerly created single instance that holds no state.
     */
    private static final DomainSettingsHelper sInstance = new DomainSettingsHelper();

    public static DomainSettingsHelper getInstance() {
        return sInstance;
    }

    /**
     * Fetches the domain settings; with needSave they also replace the saved and the in-memory ones.
     */
    public void getDomainSettingsFromRemote(Context context, boolean needSave, DynamicPropertiesAsyncNetService.OnDomainSettingsListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                // The template's placeholders are filled in this order: domain id, then access
                // token.
                String url = String.format(UrlConstantManager.getInstance().getDomainSettingsUrl(), AtworkConfig.DOMAIN_ID, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                return HttpURLConnectionComponent.getInstance().getHttp(url);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // A network or HTTP failure reports the status code and error text and skips
                // parsing.
                if (!httpResult.isNetSuccess()) {
                    listener.networkFail(httpResult.httpStatusCode, httpResult.error);
                    return;
                }
                JsonObject response = JsonParser.parseString(httpResult.result).getAsJsonObject();
                // A non-zero status or a missing result counts as a settings failure rather than a
                // network one, so a body of {"status":0} alone fails here.
                if (0 != response.get("status").getAsInt() || !response.has("result")) {
                    listener.onDomainSettingsFail();
                    return;
                }
                GlobalSettings globalSettings = new Gson().fromJson(response.get("result"), GlobalSettings.class);
                if (needSave) {
                    // The result is saved as JSON text rather than the mapped object, so fields
                    // that GlobalSettings does not map are kept too.
                    DomainSettingsManager.getInstance().saveLocalDomainSettings(context, response.get("result").toString());
                    // The in-memory copy is replaced after the save call, and the listener hears
                    // after both.
                    BasicApplication.sDomainSettings = globalSettings;
                }
                listener.onDomainSettingsCallback(globalSettings);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
