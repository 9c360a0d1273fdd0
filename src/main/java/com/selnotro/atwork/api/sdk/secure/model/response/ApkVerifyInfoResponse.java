package com.selnotro.atwork.api.sdk.secure.model.response;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The server's answer on whether it knows the installed APK (by its MD5).
 */
public class ApkVerifyInfoResponse extends BasicResponseJSON {
}
