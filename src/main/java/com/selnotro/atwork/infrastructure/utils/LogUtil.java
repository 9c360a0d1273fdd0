/*
 * Verbose and debug output goes through only while sDebug is set, while info and error always log;
 * the one-argument forms use the tag "W6s". Each message goes through String.valueOf, so a null
 * message is logged as "null".
 */
package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtil {

    private static final String TAG = "W6s";

    /**
     * Starts true, so v and d print until init(false) is called.
     */
    private static boolean sDebug = true;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 缩进格式化 json 文本, 非 json 原样返回
     */
    public static String jsonFormat(String json) {
        if (json == null) {
            return null;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                // Indents by 4 spaces; text starting with neither brace nor bracket skips parsing.
                return new JSONObject(trimmed).toString(4);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both non-JSON text and a failed parse return the input as passed, untrimmed.
        return json;
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
