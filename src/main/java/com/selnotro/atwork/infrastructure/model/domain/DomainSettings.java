package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 域设置
 */
public class DomainSettings {

    @SerializedName("workplus_url")
    private String mWorkPlusUrl;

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

    @SerializedName("zoom_meeting_url")
    private String mZoomMeetingUrl;

    @SerializedName("env")
    private Map<String, String> mEnv;

    public String getZoomMeetingUrl() {
        return mZoomMeetingUrl;
    }

    public Map<String, String> getEnv() {
        return mEnv;
    }

    @SerializedName("connection_nonsupport_prompt")
    private String mConnectionNonsupportPrompt;

    public String getConnectionNonsupportPrompt() {
        return mConnectionNonsupportPrompt;
    }

    @SerializedName("org_apply_feature")
    private String mOrgApplyFeature;

    @SerializedName("mobile_contact_sync_feature")
    private String mMobileContactSyncFeature;

    public String getOrgApplyFeature() {
        return mOrgApplyFeature;
    }

    public String getMobileContactSyncFeature() {
        return mMobileContactSyncFeature;
    }
}
