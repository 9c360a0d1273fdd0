// Stand-in for xiaojinzi KComponent's ServiceManager (not served by Maven Central): no module registers a service here, so get answers null.
package com.xiaojinzi.component.impl.service;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    @Nullable
    public static <T> T get(Class<T> tClass) {
        return tClass.cast(sServices.get(tClass));
    }
}
