package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The settings of one of the user's organizations, kept by PersonalShareInfo per org code.
 */
public class OrganizationSettings {

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("vpn_settings")
    public List<VpnSettings> mVpnSettings;

    /** who may use the mail: groups of department paths (or a path and a user id) */
    @SerializedName("customization_scopes")
    public List<ScopeGroup> mCustomizationScopes;

    public static class ScopeGroup {

        @SerializedName("scopes")
        public List<String> scopes;
    }

    /** the member (points) center's token of this org */
    @SerializedName("my_integral_token")
    public String mMyIntegralToken;

    @SerializedName("my_integral_channel_id")
    public String mMyIntegralChannelId;

    /** the org's meeting page, where meetings are shared from */
    @SerializedName("meeting_basic_url")
    public String mMeetingBasicUrl;
}
