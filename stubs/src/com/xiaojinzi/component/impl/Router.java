// Stand-in for xiaojinzi KComponent's Router (not served by Maven Central): routes "host/path" to the activity a module
// registered for it; withApi gives the generated implementation of a route interface (<interface>RouterApiGenerated).
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Router {

    static final Map<String, Class<? extends Activity>> sRoutes = new HashMap<>();

    public static void registerRoute(String host, String path, Class<? extends Activity> activityClass) {
        sRoutes.put(host + "/" + path, activityClass);
    }

    public static Navigator with(Context context) {
        return new Navigator(context);
    }

    public static <T> T withApi(Class<T> apiClass) {
        try {
            return apiClass.cast(Class.forName(apiClass.getName() + "RouterApiGenerated").getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no generated router api for " + apiClass.getName(), e);
        }
    }
}
