/*
 * Builds a user-settings-changed notification from a decoded JSON map: the factory creates an
 * instance, and pareInfo fills the inherited post fields and then builds userSettings.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.user;

import java.util.Map;

public class UserSettingsChangedUserNotifyMessage extends UserNotifyMessage {
    public UserSettings userSettings;

    public static UserSettingsChangedUserNotifyMessage getUserSettingChangedUserNotifyMessageFromJson(Map<String, Object> map) {
        UserSettingsChangedUserNotifyMessage userSettingsChangedNotifyMessage = new UserSettingsChangedUserNotifyMessage();
        userSettingsChangedNotifyMessage.pareInfo(map);
        return userSettingsChangedNotifyMessage;
    }

    protected void pareInfo(Map<String, Object> map) {
        initPostTypeMessageValue(map);
        Map settings = (Map<String, Object>) map.get("body");
        // The whole body map, not a nested key inside it, is what UserSettings.parseInfo reads.
        userSettings = UserSettings.parseInfo(settings);
    }
}
