package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.model.domain.PasswordStrength;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class DomainSettingsManager {

    private static final String SP_DOMAIN_SETTINGS_FILE = "DOMAIN_SETTINGS_FILE";

    private static final String KEY_DOMAIN_SETTINGS = "KEY_DOMAIN_SETTINGS_";

    private static final DomainSettingsManager sInstance = new DomainSettingsManager();

    public static DomainSettingsManager getInstance() {
        return sInstance;
    }

    /**
     * The domain settings saved last for this domain, null when none were saved.
     */
    public DomainSettings getLocalDomainSettings(Context context) {
        String json = PreferencesUtils.getString(context, SP_DOMAIN_SETTINGS_FILE, KEY_DOMAIN_SETTINGS + AtworkConfig.DOMAIN_ID, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, DomainSettings.class);
    }

    /**
     * The domain's biometric authentication setting, DISABLED when the domain gives none.
     */
    public CommonUsingSetting handleBiometricAuthenticationSetting() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings ? CommonUsingSetting.DISABLED : CommonUsingSetting.fromStringValue(domainSettings.getBiometricAuthentication());
    }

    /**
     * The earliest delivery time of the messages kept and pulled, -1 when the domain sets no limit.
     */
    public long getMessagePullLatestTime() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        if (null == domainSettings || -1 == domainSettings.getMessagePullLatestDays()) {
            return -1;
        }
        return TimeUtil.getCurrentTimeInMillis() - TimeUnit.DAYS.toMillis(domainSettings.getMessagePullLatestDays());
    }

    public boolean handleChatFileExpiredFeature() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null != domainSettings && CommonUsingSetting.DISABLED != CommonUsingSetting.fromStringValue(domainSettings.getChatFileExpiredFeature());
    }

    /**
     * Days a chat file stays downloadable, when handleChatFileExpiredFeature is on.
     */
    public int getChatFileExpiredDay() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings ? 0 : domainSettings.getChatFileExpiredDays();
    }

    /**
     * Whether contacts' online state is shown.
     */
    public boolean handleUserOnlineFeature() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null != domainSettings && CommonUsingSetting.DISABLED != CommonUsingSetting.fromStringValue(domainSettings.getUserOnlineFeature());
    }

    /**
     * Whether the domain turns on the wallet (asset) features.
     */
    public boolean handleAssetEnableFeature() {
        return CommonUsingSetting.DISABLED != CommonUsingSetting.fromStringValue(getAssetSetting("enable"));
    }

    public String getAssetCoinCnName() {
        return getAssetSetting("coin_name_cn");
    }

    public String getAssetCoinTwName() {
        return getAssetSetting("coin_name_tw");
    }

    public String getAssetCoinEnName() {
        return getAssetSetting("coin_name_en");
    }

    private String getAssetSetting(String key) {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        if (null == domainSettings || null == domainSettings.getAssetSettings() || !domainSettings.getAssetSettings().has(key)
                || domainSettings.getAssetSettings().get(key).isJsonNull()) {
            return null;
        }
        return domainSettings.getAssetSettings().get(key).getAsString();
    }

    /**
     * Whether the domain turns off the volumes (docs center).
     */
    public boolean disableVolume() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null != domainSettings && null != domainSettings.getVolumeFeature()
                && CommonUsingSetting.DISABLED == CommonUsingSetting.fromStringValue(domainSettings.getVolumeFeature());
    }

    /**
     * The space a user's favorites may take, -1 for no limit.
     */
    public long getUserFavoriteLimit() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings ? -1 : domainSettings.getUserFavoriteLimit();
    }

    /**
     * Whether files may be forwarded to other chats; on unless the domain turns it off.
     */
    public boolean handleChatFileTransferEnabled() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings || null == domainSettings.getChatFileTransferFeature()
                || CommonUsingSetting.DISABLED != CommonUsingSetting.fromStringValue(domainSettings.getChatFileTransferFeature());
    }

    /**
     * Whether chat files may be saved to the phone; on unless the domain turns it off.
     */
    public boolean handleChatFileDownloadEnabled() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings || null == domainSettings.getChatFileDownloadFeature()
                || CommonUsingSetting.DISABLED != CommonUsingSetting.fromStringValue(domainSettings.getChatFileDownloadFeature());
    }

    /**
     * Whether chat images and videos are shown under a watermark; off unless the domain turns it on.
     */
    public boolean handleChatFileWatermarkFeature() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null != domainSettings && CommonUsingSetting.ENABLED == CommonUsingSetting.fromStringValue(domainSettings.getChatFileWatermarkFeature());
    }

    /**
     * Whether the domain offers the mail module.
     */
    public boolean handleEmailSettingsFeature() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null != domainSettings && CommonUsingSetting.ENABLED == CommonUsingSetting.fromStringValue(domainSettings.getEmailSettingsFeature());
    }

    /**
     * The domain's base url of its video meetings.
     */
    public String getZoomMeetingUrl() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings ? null : domainSettings.getZoomMeetingUrl();
    }

    /**
     * A value of the domain's environment settings, null when it sets none.
     */
    public String getEnvValue(String key) {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings || null == domainSettings.getEnv() ? null : domainSettings.getEnv().get(key);
    }

    /**
     * What the domain tells a user who may not chat with another, null when it tells nothing.
     */
    public String getConnectionNonsupportPrompt() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings ? null : domainSettings.getConnectionNonsupportPrompt();
    }

    /**
     * -1 when the domain turns off saving contacts to the phone's address book, else 0.
     */
    public int handleMobileContactSyncFeature() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        boolean off = null != domainSettings && null != domainSettings.getMobileContactSyncFeature()
                && CommonUsingSetting.DISABLED == CommonUsingSetting.fromStringValue(domainSettings.getMobileContactSyncFeature());
        return off ? -1 : 0;
    }

    public void saveLocalDomainSettings(Context context, String json) {
        PreferencesUtils.putString(context, SP_DOMAIN_SETTINGS_FILE, KEY_DOMAIN_SETTINGS + AtworkConfig.DOMAIN_ID, json);
    }

    public boolean handleFriendsRelationshipsFeature() {
        return isFeatureOn(DomainSettings::getFriendsRelationshipsFeature);
    }

    /**
     * Whether users may apply to join an organization.
     */
    public boolean handleOrgApplyFeature() {
        return isFeatureOn(DomainSettings::getOrgApplyFeature);
    }

    /**
     * Whether users may create organizations.
     */
    public boolean handleOrgCreatePermission() {
        return isFeatureOn(DomainSettings::getOrgCreatePermission);
    }

    public boolean handleFileAssistantEnable() {
        return isFeatureOn(DomainSettings::getFileAssistantFeature);
    }

    public boolean voiceAssistantEnabledEnable() {
        return isFeatureOn(DomainSettings::getVoiceAssistantFeature);
    }

    /**
     * A feature is on when the domain's settings give it and don't say DISABLED.
     */
    private boolean isFeatureOn(Function<DomainSettings, String> feature) {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null != domainSettings && CommonUsingSetting.DISABLED != CommonUsingSetting.fromStringValue(feature.apply(domainSettings));
    }

    /**
     * Whether members are activated by the organisation instead of registering themselves.
     */
    public boolean handleUserActivated() {
        return isFeatureOn(DomainSettings::getUserActivatedFeature);
    }

    /**
     * The password strength the domain asks for, null when it names none.
     */
    public PasswordStrength handlePasswordStrength() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        if (null != domainSettings) {
            for (PasswordStrength strength : PasswordStrength.values()) {
                if (strength.name().equalsIgnoreCase(domainSettings.getPasswordStrength())) {
                    return strength;
                }
            }
        }
        return null;
    }

    /**
     * The patterns a new password must match one of, empty when the domain gives none.
     */
    public List<String> handlePasswordRegex() {
        DomainSettings domainSettings = getLocalDomainSettings(W6sKt.getCtxApp());
        return null == domainSettings || null == domainSettings.getPasswordRegex() ? new ArrayList<>() : domainSettings.getPasswordRegex();
    }
}
