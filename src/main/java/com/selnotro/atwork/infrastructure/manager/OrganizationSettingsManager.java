package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the current user's organization settings stored in PersonalShareInfo.
 */
public class OrganizationSettingsManager {

    private static final OrganizationSettingsManager sInstance = new OrganizationSettingsManager();

    public static OrganizationSettingsManager getInstance() {
        return sInstance;
    }

    private OrganizationSettings getOrganizationSettings(Context context, String orgCode) {
        return PersonalShareInfo.getInstance().getCurrentUserOrganizationsSettings(context).get(orgCode);
    }

    /**
     * The VPN routes of the current org, as a new list the caller may change.
     */
    public List<VpnSettings> getVpnSettingsList(Context context) {
        OrganizationSettings settings = getOrganizationSettings(context, PersonalShareInfo.getInstance().getCurrentOrg(context));
        if (null == settings || null == settings.mVpnSettings) {
            return new ArrayList<>();
        }
        return new ArrayList<>(settings.mVpnSettings);
    }

    /**
     * The org's VPN feature is on when its settings hold VPN routes.
     */
    public boolean onOrgVpnFeatureOpen(String orgCode) {
        OrganizationSettings settings = getOrganizationSettings(W6sKt.getCtxApp(), orgCode);
        return null != settings && !ListUtil.isEmpty(settings.mVpnSettings);
    }

    /**
     * The current user's organizations' settings, by org code.
     */
    public Map<String, OrganizationSettings> getMCurrentUserOrganizationsSettings() {
        return PersonalShareInfo.getInstance().getCurrentUserOrganizationsSettings(W6sKt.getCtxApp());
    }

    /**
     * The org's mail scope groups, null when the org limits nobody.
     */
    public List<OrganizationSettings.ScopeGroup> getCustomizationScopes(String orgCode) {
        OrganizationSettings settings = getOrganizationSettings(W6sKt.getCtxApp(), orgCode);
        return null == settings ? null : settings.mCustomizationScopes;
    }

    /**
     * The token that signs the org's member (points) center requests; null when the org sets none.
     */
    public String getMyIntegralToken(String orgCode) {
        OrganizationSettings settings = getOrganizationSettings(W6sKt.getCtxApp(), orgCode);
        return null == settings ? null : settings.mMyIntegralToken;
    }

    public String getMyIntegralchannelId(String orgCode) {
        OrganizationSettings settings = getOrganizationSettings(W6sKt.getCtxApp(), orgCode);
        return null == settings ? null : settings.mMyIntegralChannelId;
    }

    /**
     * The base url of the org's meeting pages, "" when it sets none.
     */
    public String getBeeWorksMeetingBasicUrl(String orgCode) {
        OrganizationSettings settings = getOrganizationSettings(W6sKt.getCtxApp(), orgCode);
        return null == settings || null == settings.mMeetingBasicUrl ? "" : settings.mMeetingBasicUrl;
    }
}
