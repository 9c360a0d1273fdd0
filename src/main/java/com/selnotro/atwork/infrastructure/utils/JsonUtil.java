/*
 * Keeps two Gson instances shared across calls, since Gson is thread-safe: one writes every field,
 * the other only @Expose fields. Parsing always uses the full one.
 */
package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {

    private static final Gson sGson = new Gson();

    private static final Gson sExposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /**
     * 只序列化标注了 @Expose 的字段
     */
    public static String toJsonExpose(Object object) {
        return sExposeGson.toJson(object);
    }

    /**
     * 解析失败返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only malformed JSON is caught and becomes null; a null json string also gives null.
            return sGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
