package com.selnotro.atwork.api.sdk.util;

import com.google.gson.Gson;

import org.json.JSONArray;

/**
 * Parses server bodies and the Cordova argument arrays into the project's models.
 */
public class NetGsonHelper {

    private static final Gson sGson = new Gson();

    public static <T> T fromNetJson(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The calendar service's form; it always passes true and wants the whole body parsed.
     */
    public static <T> T fromNetJson(String json, boolean wholeBody, Class<T> clazz) {
        return fromNetJson(json, clazz);
    }

    /**
     * Cordova passes its arguments as a JSON array; the first element is the request.
     */
    public static <T> T fromCordovaJson(String rawArgs, Class<T> clazz) {
        try {
            JSONArray args = new JSONArray(rawArgs);
            return sGson.fromJson(args.get(0).toString(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
