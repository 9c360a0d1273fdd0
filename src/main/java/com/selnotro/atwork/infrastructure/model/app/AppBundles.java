package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

/**
 * One bundle (entry) of an app.
 */
public class AppBundles {

    @SerializedName("bundle_id")
    public String mBundleId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("org_id")
    public String mOrgId;

    @SerializedName("bundle_name")
    public String mBundleName;

    @SerializedName("bundle_en_name")
    public String mBundleEnName;

    @SerializedName("bundle_tw_name")
    public String mBundleTwName;

    /** "enabled" when the bundle asks for biometric authentication */
    @SerializedName("app_bio_auth")
    public String mAppBiologicalAuth;

    public String getDomainId() {
        return mDomainId;
    }

    public String getTitleI18n(Context context) {
        String tag = LanguageUtil.getWorkplusLocaleTag(context);
        if ("zh-rtw".equals(tag) && !TextUtils.isEmpty(mBundleTwName)) {
            return mBundleTwName;
        }
        if ("en".equals(tag) && !TextUtils.isEmpty(mBundleEnName)) {
            return mBundleEnName;
        }
        return mBundleName;
    }

    public boolean isNeedBioAuthProtect() {
        return "enabled".equals(mAppBiologicalAuth);
    }
}
