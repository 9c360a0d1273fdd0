package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils;

/**
 * Identifies the installed APK for the server's signature check.
 */
public class VerifyApkUtil {

    /**
     * The MD5 digest of the installed APK file.
     */
    public static String getApkMd5(Context context) {
        return MD5Utils.getDigest(context.getPackageCodePath());
    }
}
