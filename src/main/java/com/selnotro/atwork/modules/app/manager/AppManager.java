/*
 * Fetches apps of an organization from the server using the login user's access token and stores
 * each parsed app in the shared AppCache. queryApp checks the cache first and goes to the network
 * only on a miss. queryApps always goes to the network and stores every app it gets back. Both run
 * the request on AsyncTaskThreadPool and parse the JSON envelope on the main thread in
 * onPostExecute, where any status other than 0 counts as failure.
 */
package com.selnotro.atwork.modules.app.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.cache.AppCache;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.model.app.W6sApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the login user's orgs, fetched from the server and kept in AppCache.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * The app from the cache, else from the server; the listener hears on the main thread.
     */
    public void queryApp(Context context, String appId, String orgCode, GetAppFromMultiListener listener) {
        // A cache hit calls the listener synchronously, before this method returns, while a miss
        // calls it later from onPostExecute, so callers must handle both timings.
        App cached = AppCache.getInstance().getAppCache(appId);
        if (null != cached) {
            listener.onSuccess(cached);
            return;
        }
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                // The app url template is filled in the order appId, orgCode, token; the token is
                // read on the worker thread at the time of the request.
                String url = String.format(UrlConstantManager.getInstance().getAppUrl(), appId, orgCode, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                return HttpURLConnectionComponent.getInstance().getHttp(url);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // A transport failure leaves response null, and the listener then gets the HTTP
                // status code and the error text. A reply whose body carries a nonzero status,
                // such as 3, passes that status and the body's message instead.
                JsonObject response = httpResult.isNetSuccess() ? JsonParser.parseString(httpResult.result).getAsJsonObject() : null;
                if (null == response || 0 != response.get("status").getAsInt()) {
                    listener.networkFail(null == response ? httpResult.httpStatusCode : response.get("status").getAsInt(), null == response ? httpResult.error : response.get("message").getAsString());
                    return;
                }
                // The result object is parsed as W6sApp and converted, so the App that gets cached
                // is the same object handed to the listener.
                App app = NetGsonHelper.fromNetJson(response.get("result").toString(), W6sApp.class).convert();
                AppCache.getInstance().setAppCache(app);
                listener.onSuccess(app);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The org's apps from the server, each kept in AppCache; the listener hears on the main thread.
     */
    public void queryApps(Context context, String orgCode, BaseNetWorkListener<List<App>> listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                // This is the same token lookup as in queryApp, but this url template takes
                // orgCode and then the token.
                String url = String.format(UrlConstantManager.getInstance().getAppsUrl(), orgCode, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                return HttpURLConnectionComponent.getInstance().getHttp(url);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                JsonObject response = httpResult.isNetSuccess() ? JsonParser.parseString(httpResult.result).getAsJsonObject() : null;
                if (null == response || 0 != response.get("status").getAsInt()) {
                    listener.networkFail(null == response ? httpResult.httpStatusCode : response.get("status").getAsInt(), null == response ? httpResult.error : response.get("message").getAsString());
                    return;
                }
                List<App> apps = new ArrayList<>();
                // Each element of the result array is converted and cached in turn; an empty array
                // gives an empty list to onSuccess.
                for (JsonElement item : response.getAsJsonArray("result")) {
                    App app = NetGsonHelper.fromNetJson(item.toString(), W6sApp.class).convert();
                    AppCache.getInstance().setAppCache(app);
                    apps.add(app);
                }
                listener.onSuccess(apps);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void clear() {
        AppCache.getInstance().clear();
    }

    /**
     * A named form of BaseNetWorkListener<App> for queryApp; it adds no methods.
     */
    public interface GetAppFromMultiListener extends BaseNetWorkListener<App> {
    }
}
