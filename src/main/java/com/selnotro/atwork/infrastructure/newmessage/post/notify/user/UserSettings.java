package com.selnotro.atwork.infrastructure.newmessage.post.notify.user;

import java.util.HashMap;
import java.util.Map;

/**
 * The changed user settings as the notice body carries them.
 */
public class UserSettings {

    public Map<String, Object> mSettings = new HashMap<>();

    public static UserSettings parseInfo(Map<String, Object> map) {
        UserSettings userSettings = new UserSettings();
        if (null != map) {
            userSettings.mSettings.putAll(map);
        }
        return userSettings;
    }
}
