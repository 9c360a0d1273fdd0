/*
 * Gives one shared instance over the preference file for api settings; clear empties that whole
 * file for the given context.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * The api settings stored on the device (dev environment switch).
 */
public class ApiSettingInfo {

    private static final String SP_API_SETTING_FILE = "API_SETTING_FILE";

    private static final ApiSettingInfo sInstance = new ApiSettingInfo();

    public static ApiSettingInfo getInstance() {
        return sInstance;
    }

    public void clear(Context context) {
        PreferencesUtils.clear(context, SP_API_SETTING_FILE);
    }
}
