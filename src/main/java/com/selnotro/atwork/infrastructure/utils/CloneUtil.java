package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;

public class CloneUtil {

    private static final Gson sGson = new Gson();

    /**
     * 通过 json 序列化做深拷贝
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneTo(T source) {
        return (T) sGson.fromJson(sGson.toJson(source), source.getClass());
    }
}
