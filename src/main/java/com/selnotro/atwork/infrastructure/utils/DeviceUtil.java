package com.selnotro.atwork.infrastructure.utils;

import android.os.Build;

/**
 * This device as the server lists it among the user's devices.
 */
public class DeviceUtil {

    public static String getShowName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
