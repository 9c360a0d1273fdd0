// Stand-in for xiaojinzi KComponent's ServiceManager (not served by Maven Central): the services that modules register, by interface.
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

    public static <T> void register(Class<T> tClass, T service) {
        sServices.put(tClass, service);
    }
}
