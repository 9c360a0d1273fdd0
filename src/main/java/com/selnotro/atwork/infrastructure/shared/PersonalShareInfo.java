/*
 * Stores the current user's settings in a preference file named from a fixed prefix plus the
 * logged-in user id, so each user's settings live apart. Every accessor resolves that name anew
 * through getPersonalSpName. That method also remembers the last non-empty name and the
 * application context, so that clear can later empty that file without being given a context.
 * Organization settings, the wallet account and widget data are kept as Gson JSON; booleans and
 * ints go through small private helpers. Meeting message ids live only in memory for the life of
 * the process.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.model.widget.WidgetData;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 个人(当前登录用户)设置存储, 每个用户一个文件
 */
public class PersonalShareInfo {

    /**
     * Prefix of every per-user file. A user with id u1 gets PERSONAL_FILE_u1, and an empty id
     * gives PERSONAL_FILE_ alone, the same file getSystemPermissionRequestTime uses when the user
     * id is null.
     */
    private static final String SP_PERSONAL_FILE = "PERSONAL_FILE_";

    private static final String KEY_CURRENT_ORG = "KEY_CURRENT_ORG";
    private static final String KEY_CURRENT_USER_ORGANIZATIONS_SETTINGS = "KEY_CURRENT_USER_ORGANIZATIONS_SETTINGS";
    private static final String KEY_LOCK_CODE_SETTING = "KEY_LOCK_CODE_SETTING";
    private static final String KEY_LOCK_CODE = "KEY_LOCK_CODE";
    private static final String KEY_IGNORE_LOCK_CODE = "KEY_IGNORE_LOCK_CODE";
    private static final String KEY_FINGER_PRINT_SETTING = "KEY_FINGER_PRINT_SETTING";
    private static final String KEY_RESET_MODE = "KEY_RESET_MODE";
    private static final String KEY_BIO_AUTH_PROTECT_CONTENT = "KEY_BIO_AUTH_PROTECT_CONTENT";
    private static final String KEY_BIO_AUTH_PROTECT_SETTING = "KEY_BIO_AUTH_PROTECT_SETTING";
    private static final String KEY_BIO_AUTH_DURATION = "KEY_BIO_AUTH_DURATION";
    private static final String KEY_WALLET_ACCOUNT = "KEY_WALLET_ACCOUNT";
    private static final String KEY_SETTING_NOTICE = "KEY_SETTING_NOTICE";
    private static final String KEY_SETTING_SHOW_DETAILS = "KEY_SETTING_SHOW_DETAILS";
    private static final String KEY_SETTING_VIBRATE = "KEY_SETTING_VIBRATE";
    private static final String KEY_SETTING_VOICE = "KEY_SETTING_VOICE";
    private static final String KEY_PC_ONLINE = "KEY_PC_ONLINE";
    private static final String KEY_DEVICE_ONLINE_MUTE_MODE = "KEY_DEVICE_ONLINE_MUTE_MODE";
    private static final String KEY_WIDGET_DATA = "KEY_WIDGET_DATA";
    private static final String KEY_DARK_MODE = "KEY_DARK_MODE";
    private static final String KEY_LAST_BING_SYNC_TIME = "KEY_LAST_BING_SYNC_TIME";
    private static final String KEY_BING_SYNC_FINISH = "KEY_BING_SYNC_FINISH";
    private static final String KEY_COMMON_TEXT_SIZE_SYNC_WEBVIEW = "KEY_COMMON_TEXT_SIZE_SYNC_WEBVIEW";
    private static final String KEY_TEXT_SIZE_LEVEL = "KEY_TEXT_SIZE_LEVEL";
    private static final String KEY_WEBVIEW_TEXT_SIZE_LEVEL = "KEY_WEBVIEW_TEXT_SIZE_LEVEL";
    private static final String KEY_LATEST_MESSAGE_TIME = "KEY_LATEST_MESSAGE_TIME";
    private static final String KEY_LATEST_MESSAGE_ID = "KEY_LATEST_MESSAGE_ID";
    private static final String KEY_SHOW_MEETING_MESSAGE = "KEY_SHOW_MEETING_MESSAGE";
    private static final String KEY_OPEN_ROBOT = "KEY_OPEN_ROBOT";
    private static final String KEY_OPEN_ROBOT_CLICK = "KEY_OPEN_ROBOT_CLICK";
    /**
     * Ends with an underscore because the permission name is appended, giving one key per
     * permission.
     */
    private static final String KEY_SYSTEM_PERMISSION_REQUEST_TIME = "KEY_SYSTEM_PERMISSION_REQUEST_TIME_";
    private static final String KEY_DOC_TRANSFER_NOTICE = "KEY_DOC_TRANSFER_NOTICE";

    private static final PersonalShareInfo sInstance = new PersonalShareInfo();

    /**
     * Held in memory only and never written to a file, so it is empty again when the process
     * restarts or clear runs.
     */
    private final Set<String> mShowMeetingMessageIds = new HashSet<>();

    private Context mContext;

    /**
     * Set together with mContext by getPersonalSpName, only when a user id exists; clear needs
     * both and skips the file while this is still null.
     */
    private String mLastSpName;

    public static PersonalShareInfo getInstance() {
        return sInstance;
    }

    public String getPersonalSpName(Context context) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
        if (!TextUtils.isEmpty(loginUserId)) {
            // Keeps the application context rather than the caller's, so holding it in this
            // long-lived singleton does not keep an activity alive.
            mContext = context.getApplicationContext();
            mLastSpName = SP_PERSONAL_FILE + loginUserId;
        }
        // Recomputed on each call instead of returning mLastSpName, so the new id takes effect
        // after a user switch. With no login this returns the prefix alone but leaves the
        // remembered name pointing at the previous user.
        return SP_PERSONAL_FILE + loginUserId;
    }

    public void setCurrentOrg(Context context, String orgCode) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_CURRENT_ORG, orgCode);
    }

    public String getCurrentOrg(Context context) {
        return PreferencesUtils.getString(context, getPersonalSpName(context), KEY_CURRENT_ORG, "");
    }

    public void setCurrentUserOrganizationsSettings(Context context, Map<String, OrganizationSettings> settings) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_CURRENT_USER_ORGANIZATIONS_SETTINGS, new Gson().toJson(settings));
    }

    public Map<String, OrganizationSettings> getCurrentUserOrganizationsSettings(Context context) {
        String json = PreferencesUtils.getString(context, getPersonalSpName(context), KEY_CURRENT_USER_ORGANIZATIONS_SETTINGS, "");
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        // An absent value gives a new empty map rather than null. The TypeToken subclass carries
        // the generic map type, so Gson rebuilds OrganizationSettings values instead of plain
        // maps.
        return new Gson().fromJson(json, new TypeToken<HashMap<String, OrganizationSettings>>() {}.getType());
    }

    public void setLockCodeSetting(Context context, boolean open) {
        putBoolean(context, KEY_LOCK_CODE_SETTING, open);
    }

    public boolean getLockCodeSetting(Context context) {
        return getBoolean(context, KEY_LOCK_CODE_SETTING, false);
    }

    public void setLockCode(Context context, String lockCode) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_LOCK_CODE, lockCode);
    }

    public String getLockCode(Context context) {
        // Returns an empty string when no lock code was stored.
        return PreferencesUtils.getString(context, getPersonalSpName(context), KEY_LOCK_CODE, "");
    }

    public void setIgnoreLockCode(Context context, boolean ignore) {
        putBoolean(context, KEY_IGNORE_LOCK_CODE, ignore);
    }

    public void setFingerPrintSetting(Context context, boolean open) {
        putBoolean(context, KEY_FINGER_PRINT_SETTING, open);
    }

    public boolean getFingerPrintSetting(Context context) {
        return getBoolean(context, KEY_FINGER_PRINT_SETTING, false);
    }

    public void setResetMode(Context context, int resetMode) {
        putInt(context, KEY_RESET_MODE, resetMode);
    }

    public void setBiometricAuthenticationProtectContent(Context context, int content) {
        putInt(context, KEY_BIO_AUTH_PROTECT_CONTENT, content);
    }

    /**
     * The caller supplies the fallback used when nothing was stored.
     */
    public int getBiometricAuthenticationProtectContent(Context context, int defaultContent) {
        return getInt(context, KEY_BIO_AUTH_PROTECT_CONTENT, defaultContent);
    }

    public int getBiometricAuthenticationProtectSetting(Context context) {
        // Returns -1 when no protection setting was stored.
        return getInt(context, KEY_BIO_AUTH_PROTECT_SETTING, -1);
    }

    public void setBiometricAuthenticationProtectSetting(Context context, int setting) {
        putInt(context, KEY_BIO_AUTH_PROTECT_SETTING, setting);
    }

    public void setBiometricAuthenticationDuration(Context context, long duration) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_BIO_AUTH_DURATION, duration);
    }

    public long getBiometricAuthenticationDuration(Context context) {
        // Returns 0 when no duration was stored.
        return PreferencesUtils.getLong(context, getPersonalSpName(context), KEY_BIO_AUTH_DURATION, 0L);
    }

    public WalletAccount getWalletAccount(Context context) {
        String json = PreferencesUtils.getString(context, getPersonalSpName(context), KEY_WALLET_ACCOUNT, "");
        // Returns null when no wallet account was stored; otherwise the JSON is parsed into
        // WalletAccount.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, WalletAccount.class);
    }

    public void updateWalletAccount(Context context, WalletAccount walletAccount) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_WALLET_ACCOUNT, new Gson().toJson(walletAccount));
    }

    /**
     * The notification settings here all default to true, so a new user starts with notices,
     * details, vibration and sound on.
     */
    public boolean getSettingNotice(Context context) {
        return getBoolean(context, KEY_SETTING_NOTICE, true);
    }

    public boolean getSettingShowDetails(Context context) {
        return getBoolean(context, KEY_SETTING_SHOW_DETAILS, true);
    }

    public boolean getSettingVibrate(Context context) {
        return getBoolean(context, KEY_SETTING_VIBRATE, true);
    }

    public boolean getSettingVoice(Context context) {
        return getBoolean(context, KEY_SETTING_VOICE, true);
    }

    public boolean isPCOnline(Context context) {
        return getBoolean(context, KEY_PC_ONLINE, false);
    }

    public boolean isDeviceOnlineMuteMode(Context context) {
        return getBoolean(context, KEY_DEVICE_ONLINE_MUTE_MODE, false);
    }

    public WidgetData getWidgetData(Context context) {
        String json = PreferencesUtils.getString(context, getPersonalSpName(context), KEY_WIDGET_DATA, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, WidgetData.class);
    }

    public void setWidgetData(Context context, WidgetData widgetData) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_WIDGET_DATA, new Gson().toJson(widgetData));
    }

    /**
     * Returns 0 when no dark mode value was stored.
     */
    public int getDarkMode(Context context) {
        return getInt(context, KEY_DARK_MODE, 0);
    }

    public void setDarkMode(Context context, int darkMode) {
        putInt(context, KEY_DARK_MODE, darkMode);
    }

    public boolean hasBingSync(Context context) {
        return getBoolean(context, KEY_BING_SYNC_FINISH, false);
    }

    public long getLastBingSyncTime(Context context) {
        // The -1 default marks a user never synced. The finish flag read by hasBingSync is stored
        // separately, and updateBingSyncFinish only ever sets it to true.
        return PreferencesUtils.getLong(context, getPersonalSpName(context), KEY_LAST_BING_SYNC_TIME, -1);
    }

    public void updateLastBingSyncTime(Context context, long time) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_LAST_BING_SYNC_TIME, time);
    }

    public void updateBingSyncFinish(Context context) {
        putBoolean(context, KEY_BING_SYNC_FINISH, true);
    }

    public boolean getCommonTextSizeSyncWebview(Context context) {
        return getBoolean(context, KEY_COMMON_TEXT_SIZE_SYNC_WEBVIEW, false);
    }

    public int getTextSizeLevel(Context context) {
        // Both text size levels default to 1 when unset.
        return getInt(context, KEY_TEXT_SIZE_LEVEL, 1);
    }

    public int getWebviewTextSizeLevel(Context context) {
        return getInt(context, KEY_WEBVIEW_TEXT_SIZE_LEVEL, 1);
    }

    public void setWebviewTextSizeLevel(Context context, int level) {
        putInt(context, KEY_WEBVIEW_TEXT_SIZE_LEVEL, level);
    }

    /**
     * Writes the time and the message id under two keys of the same per-user file, resolving the
     * file name once for each write.
     */
    public void setLatestMessageTime(Context context, long time, String messageId) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_LATEST_MESSAGE_TIME, time);
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_LATEST_MESSAGE_ID, messageId);
    }

    /**
     * Ids of meeting messages being shown in this run of the app.
     */
    public Set<String> getShowMeetingMessage(Context context) {
        // Returns the live set, not a copy, so changes made by one caller are seen by every other.
        return mShowMeetingMessageIds;
    }

    public void setShowMeetingMessageId(Context context, String messageId) {
        // Adding an id already present leaves the set unchanged.
        mShowMeetingMessageIds.add(messageId);
    }

    public boolean getOpenRobot(Context context) {
        return getBoolean(context, KEY_OPEN_ROBOT, false);
    }

    public boolean getOpenRobotClick(Context context) {
        return getBoolean(context, KEY_OPEN_ROBOT_CLICK, false);
    }

    /**
     * Writes the same value to both flags, so getOpenRobotClick matches getOpenRobot after this
     * call.
     */
    public void setOpenRobot(Context context, boolean open) {
        putBoolean(context, KEY_OPEN_ROBOT, open);
        putBoolean(context, KEY_OPEN_ROBOT_CLICK, open);
    }

    /**
     * The time the permission was last asked for, 0 when never; the user id makes it per user, null for the device.
     */
    public long getSystemPermissionRequestTime(Context context, String userId, String permission) {
        // Unlike the other accessors, this one ignores the logged-in user. For example, user u1
        // and permission android.permission.CAMERA read the key
        // KEY_SYSTEM_PERMISSION_REQUEST_TIME_android.permission.CAMERA from PERSONAL_FILE_u1.
        String spName = null == userId ? SP_PERSONAL_FILE : SP_PERSONAL_FILE + userId;
        return PreferencesUtils.getLong(context, spName, KEY_SYSTEM_PERMISSION_REQUEST_TIME + permission, 0);
    }

    public boolean getDocTransferNotice(Context context) {
        return getBoolean(context, KEY_DOC_TRANSFER_NOTICE, false);
    }

    public void setDocTransferNotice(Context context, boolean notice) {
        putBoolean(context, KEY_DOC_TRANSFER_NOTICE, notice);
    }

    /**
     * Clears the settings of the user logged in last.
     */
    public void clear() {
        // The meeting ids are cleared in every case. The file is cleared only once
        // getPersonalSpName has seen some user id, and it is the file of the last such user, which
        // can differ from the current login if the stored id has since become empty.
        mShowMeetingMessageIds.clear();
        if (null != mLastSpName) {
            PreferencesUtils.clear(mContext, mLastSpName);
        }
    }

    /**
     * These helpers route every boolean and int through the current user's file, resolved on each
     * call.
     */
    private void putBoolean(Context context, String key, boolean value) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), key, value);
    }

    private boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), key, defaultValue);
    }

    private void putInt(Context context, String key, int value) {
        PreferencesUtils.putInt(context, getPersonalSpName(context), key, value);
    }

    private int getInt(Context context, String key, int defaultValue) {
        return PreferencesUtils.getInt(context, getPersonalSpName(context), key, defaultValue);
    }
}
