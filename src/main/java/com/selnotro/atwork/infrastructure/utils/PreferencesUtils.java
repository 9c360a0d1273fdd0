/*
 * Thin wrappers over named SharedPreferences files: every call looks up the file by spName in
 * private mode, then reads or writes one typed key. Nothing is cached here, so any number of files
 * can be addressed through the same methods.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String spName, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after sees the value, but a disk failure is not reported.
        getSp(context, spName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        // Returns defaultValue when the key is absent. A key stored under another type makes the
        // SharedPreferences getter throw ClassCastException.
        return getSp(context, spName).getString(key, defaultValue);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        getSp(context, spName).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        return getSp(context, spName).getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        getSp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        return getSp(context, spName).getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        getSp(context, spName).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        return getSp(context, spName).getInt(key, defaultValue);
    }

    public static void clear(Context context, String spName) {
        // Removes every key in that file, not only keys written through this class.
        getSp(context, spName).edit().clear().apply();
    }
}
