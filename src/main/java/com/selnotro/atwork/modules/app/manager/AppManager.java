package com.selnotro.atwork.modules.app.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.velbevan.cache.AppCache;

/**
 * The apps of the login user's orgs. queryApp waits on the App model; nothing is cached here yet, so clear has nothing to drop.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    public interface GetAppFromMultiListener extends NetWorkFailListener {
        void onSuccess(App app);
    }

    /**
     * The app as the apps known on this device hold it.
     */
    public void queryApp(Context context, String appId, String orgId, GetAppFromMultiListener listener) {
        App app = AppCache.getInstance().getAppCache(appId);
        if (null != app) {
            listener.onSuccess(app);
        } else {
            listener.networkFail(-1, "app " + appId + " not found");
        }
    }

    public void clear() {
    }
}
