/*
 * Holds one process-wide LruCache of apps keyed by mAppId. With no sizeOf override each entry
 * counts as 1, so mMaxMemory / 10 is a count of apps. Putting an app whose id is already cached
 * replaces the old entry.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.app.App;

public class AppCache extends BaseCache {

    private static AppCache sInstance = new AppCache();

    private LruCache<String, App> mCache;

    private AppCache() {
        mCache = new LruCache<>(mMaxMemory / 10);
    }

    public static AppCache getInstance() {
        return sInstance;
    }

    public App getAppCache(String appId) {
        return mCache.get(appId);
    }

    public void setAppCache(App app) {
        mCache.put(app.mAppId, app);
    }

    public void clear() {
        mCache.evictAll();
    }
}
