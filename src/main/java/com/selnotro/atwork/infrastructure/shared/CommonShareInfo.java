/*
 * Reads and writes device-wide values, kept apart from any user, in one preference file through
 * PreferencesUtils. Flags and numbers are stored directly. The access token and the location info
 * are kept as Gson JSON strings, and an empty string reads back as null. Every method is static
 * and takes the context used to reach the file.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.aliyun.AccessTokenInfo;
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * 设备级(不分用户)的存储
 */
public class CommonShareInfo {

    private static final String SP_COMMON_FILE = "COMMON_FILE";

    private static final String KEY_SIGN_PRIVACY_PROTOCOL = "KEY_SIGN_PRIVACY_PROTOCOL";
    private static final String KEY_KEYBOARD_HEIGHT = "KEY_KEYBOARD_HEIGHT";
    private static final String KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG = "KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_ALIYUN_ACCESS_TOKEN = "KEY_ALIYUN_ACCESS_TOKEN";
    private static final String KEY_LOCATION_DATA_INFO = "KEY_LOCATION_DATA_INFO";

    /**
     * False when the flag was never stored.
     */
    public static boolean haveSignPrivacyProtocol(Context context) {
        return PreferencesUtils.getBoolean(context, SP_COMMON_FILE, KEY_SIGN_PRIVACY_PROTOCOL, false);
    }

    public static void setKeyBoardHeight(Context context, int height) {
        PreferencesUtils.putInt(context, SP_COMMON_FILE, KEY_KEYBOARD_HEIGHT, height);
    }

    /**
     * -1 until a keyboard height was measured.
     */
    public static int getKeyBoardHeight(Context context) {
        return PreferencesUtils.getInt(context, SP_COMMON_FILE, KEY_KEYBOARD_HEIGHT, -1);
    }

    /**
     * Only ever stores true; isRequestSuccessfullyInstallLog reads false until this has been
     * called.
     */
    public static void setRequestSuccessfullyInstallLog(Context context) {
        PreferencesUtils.putBoolean(context, SP_COMMON_FILE, KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG, true);
    }

    public static boolean isRequestSuccessfullyInstallLog(Context context) {
        return PreferencesUtils.getBoolean(context, SP_COMMON_FILE, KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG, false);
    }

    public static void setDeviceId(Context context, String deviceId) {
        PreferencesUtils.putString(context, SP_COMMON_FILE, KEY_DEVICE_ID, deviceId);
    }

    /**
     * Returns an empty string, not null, when no device id was stored.
     */
    public static String getDeviceId(Context context) {
        return PreferencesUtils.getString(context, SP_COMMON_FILE, KEY_DEVICE_ID, "");
    }

    public static void setAliyunAccessToken(Context context, AccessTokenInfo accessTokenInfo) {
        // Serialized with a new Gson each time; a null token is written as the JSON text null,
        // which reads back as null.
        PreferencesUtils.putString(context, SP_COMMON_FILE, KEY_ALIYUN_ACCESS_TOKEN, new Gson().toJson(accessTokenInfo));
    }

    public static AccessTokenInfo getAliyunAccessToken(Context context) {
        String json = PreferencesUtils.getString(context, SP_COMMON_FILE, KEY_ALIYUN_ACCESS_TOKEN, "");
        // An empty string means nothing stored and gives null, so callers must handle a null
        // token.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AccessTokenInfo.class);
    }

    public static LocationDataInfo getLocationDataInfo(Context context) {
        String json = PreferencesUtils.getString(context, SP_COMMON_FILE, KEY_LOCATION_DATA_INFO, "");
        // Parsed into LocationDataInfo; null when nothing was stored.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LocationDataInfo.class);
    }
}
