/*
 * Describes one entry point of an app as Gson reads it. App keeps a list of these and chooses its
 * main one by mBundleId. Each bundle picks its own display name from the app's locale tag and
 * reports whether opening it needs biometric authentication.
 */
package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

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

    public String mIcon;

    public AppKind mAppKind;

    public AppType mAppType;

    /** the entry URL of each platform ("MOBILE") */
    public Map<String, String> mAccessEndPoints = new HashMap<>();

    public Map<String, String> mBundleParams = new HashMap<>();

    public String mBundleInitial;

    public String mBundlePy;

    public String mBundleVersion;

    public String mCategoryName;

    public String mCategoryEnName;

    public String mCategoryTwName;

    public int mSort;

    public Settings mSettings;

    public String getDomainId() {
        return mDomainId;
    }

    public String getTitleI18n(Context context) {
        // Same choice as App.getTitleI18n, applied to bundle names. "zh-rtw" or "en" picks the
        // matching translation when it is not empty, otherwise mBundleName is used. Example: tag
        // en with no English name gives mBundleName.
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
        // Only the exact string "enabled" turns protection on. Null or any other value, such as
        // "ENABLED", leaves it off.
        return "enabled".equals(mAppBiologicalAuth);
    }
}
