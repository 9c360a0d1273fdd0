/*
 * Holds a domain's settings as Gson fills them from JSON keys. They are read through getters only,
 * because the class has no setters. Most feature switches are raw strings; day counts and limits
 * are numbers, asset settings is a JSON object, env is a map and the password patterns are a list.
 * A field whose key is absent keeps its initial value: -1 for pull days and the favorite limit, 0
 * for the file expiry days, and null for the rest.
 */
package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.List;

/**
 * 域设置
 */
public class DomainSettings {

    @SerializedName("workplus_url")
    private String mWorkPlusUrl;

    /**
     * Left as a raw JsonObject, so callers read its members themselves, and it is null when the
     * key is absent.
     */
    @SerializedName("asset_settings")
    private JsonObject mAssetSettings;

    @SerializedName("biometric_authentication")
    private String mBiometricAuthentication;

    /**
     * How many days back messages are kept and pulled; -1 for no limit.
     */
    @SerializedName("message_pull_latest_days")
    private int mMessagePullLatestDays = -1;

    @SerializedName("chat_file_expired_feature")
    private String mChatFileExpiredFeature;

    /**
     * 0 when the key is absent, because this field has no explicit default.
     */
    @SerializedName("chat_file_expired_days")
    private int mChatFileExpiredDays;

    @SerializedName("user_online_feature")
    private String mUserOnlineFeature;

    public String getWorkPlusUrl() {
        return mWorkPlusUrl;
    }

    public JsonObject getAssetSettings() {
        return mAssetSettings;
    }

    public String getBiometricAuthentication() {
        return mBiometricAuthentication;
    }

    public int getMessagePullLatestDays() {
        return mMessagePullLatestDays;
    }

    public String getChatFileExpiredFeature() {
        return mChatFileExpiredFeature;
    }

    public int getChatFileExpiredDays() {
        return mChatFileExpiredDays;
    }

    public String getUserOnlineFeature() {
        return mUserOnlineFeature;
    }

    @SerializedName("volume_feature")
    private String mVolumeFeature;

    public String getVolumeFeature() {
        return mVolumeFeature;
    }

    @SerializedName("friends_relationships_feature")
    private String mFriendsRelationshipsFeature;

    @SerializedName("org_apply_feature")
    private String mOrgApplyFeature;

    @SerializedName("org_create_permission")
    private String mOrgCreatePermission;

    @SerializedName("file_assistant_feature")
    private String mFileAssistantFeature;

    @SerializedName("voice_assistant_feature")
    private String mVoiceAssistantFeature;

    public String getFriendsRelationshipsFeature() {
        return mFriendsRelationshipsFeature;
    }

    @SerializedName("user_activated_feature")
    private String mUserActivatedFeature;

    /**
     * Kept as the raw string, and this class does not parse it into the PasswordStrength enum.
     */
    @SerializedName("password_strength")
    private String mPasswordStrength;

    /** a password must match one of these whole */
    @SerializedName("password_regex")
    private List<String> mPasswordRegex;

    @SerializedName("email_settings_feature")
    private String mEmailSettingsFeature;

    public String getEmailSettingsFeature() {
        return mEmailSettingsFeature;
    }

    public String getOrgApplyFeature() {
        return mOrgApplyFeature;
    }

    public String getOrgCreatePermission() {
        return mOrgCreatePermission;
    }

    public String getFileAssistantFeature() {
        return mFileAssistantFeature;
    }

    public String getVoiceAssistantFeature() {
        return mVoiceAssistantFeature;
    }

    /**
     * Starts at -1 like the pull-days field when the key is absent. It is a long, unlike the int
     * day counts.
     */
    @SerializedName("user_favorite_limit")
    private long mUserFavoriteLimit = -1;

    @SerializedName("chat_file_transfer_feature")
    private String mChatFileTransferFeature;

    @SerializedName("chat_file_download_feature")
    private String mChatFileDownloadFeature;

    @SerializedName("chat_file_watermark_feature")
    private String mChatFileWatermarkFeature;

    public long getUserFavoriteLimit() {
        return mUserFavoriteLimit;
    }

    public String getChatFileTransferFeature() {
        return mChatFileTransferFeature;
    }

    public String getChatFileDownloadFeature() {
        return mChatFileDownloadFeature;
    }

    public String getChatFileWatermarkFeature() {
        return mChatFileWatermarkFeature;
    }

    @SerializedName("zoom_meeting_url")
    private String mZoomMeetingUrl;

    /**
     * Null when the key is absent, so callers must check it before any lookup.
     */
    @SerializedName("env")
    private Map<String, String> mEnv;

    public String getZoomMeetingUrl() {
        return mZoomMeetingUrl;
    }

    public Map<String, String> getEnv() {
        return mEnv;
    }

    public String getUserActivatedFeature() {
        return mUserActivatedFeature;
    }

    public String getPasswordStrength() {
        return mPasswordStrength;
    }

    /**
     * Returns the stored list itself, which is null when the key is absent.
     */
    public List<String> getPasswordRegex() {
        return mPasswordRegex;
    }

    @SerializedName("connection_nonsupport_prompt")
    private String mConnectionNonsupportPrompt;

    public String getConnectionNonsupportPrompt() {
        return mConnectionNonsupportPrompt;
    }

    @SerializedName("mobile_contact_sync_feature")
    private String mMobileContactSyncFeature;

    public String getMobileContactSyncFeature() {
        return mMobileContactSyncFeature;
    }
}
