package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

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

    public String getWorkPlusUrl() {
        return mWorkPlusUrl;
    }

    public JsonObject getAssetSettings() {
        return mAssetSettings;
    }

    public String getBiometricAuthentication() {
        return mBiometricAuthentication;
    }
}
