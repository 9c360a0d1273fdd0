package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;

public class OrganizationSettingsHelper {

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
}
