package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

public class OrganizationSettingsHelper {

    private static final String SP_THEME_SETTING = "org_theme_setting";

    private static final OrganizationSettingsHelper sInstance = new OrganizationSettingsHelper();

    public static OrganizationSettingsHelper getInstance() {
        return sInstance;
    }

    public void setCurrentOrgCodeAndRefreshSetting(Context context, String orgCode, boolean refreshSetting) {
        setCurrentOrgCodeAndRefreshSetting(context, orgCode, refreshSetting, true);
    }

    /**
     * Makes the organization the current one.
     */
    public void setCurrentOrgCodeAndRefreshSetting(Context context, String orgCode, boolean refreshSetting, boolean notifyChanged) {
        PersonalShareInfo.getInstance().setCurrentOrg(context, orgCode);
    }

    /**
     * Keeps the theme chosen for the organization.
     */
    public void updateThemeSetting(Context context, String orgCode, String themeName) {
        PreferencesUtils.putString(context, SP_THEME_SETTING, orgCode, themeName);
    }

    public String getThemeSetting(Context context, String orgCode) {
        return PreferencesUtils.getString(context, SP_THEME_SETTING, orgCode, SkinManger.DEFAULT_THEME);
    }
}
