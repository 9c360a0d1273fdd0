/*
 * Persists, per logged-in user, which VPN route is chosen in each organization and the username
 * and password typed for each organization and route pair. Every method first builds the
 * preference file name from the current login user id, then reads or writes one string key inside
 * it, with credentials passed through Gson as JSON. The singleton holds no state of its own, so
 * all data lives in the PreferencesUtils store.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * The user's VPN choices, per organization: the selected route and the credentials entered by hand
 * for each route.
 */
public class VpnSettingPersonalShareInfo {

    private static final String SP_VPN_SETTING_PERSONAL_FILE = "VPN_SETTING_PERSONAL_FILE_";

    private static final String KEY_SELECTED_VPN_ID = "KEY_SELECTED_VPN_ID_";

    private static final String KEY_MANUAL_VPN_INFO = "KEY_MANUAL_VPN_INFO_";

    private static final VpnSettingPersonalShareInfo sInstance = new VpnSettingPersonalShareInfo();

    public static VpnSettingPersonalShareInfo getInstance() {
        return sInstance;
    }

    private String getSpName(Context context) {
        // Example: login user id u1 gives the file VPN_SETTING_PERSONAL_FILE_u1, so each user's
        // choices stay apart, and a switch of user reads another file.
        return SP_VPN_SETTING_PERSONAL_FILE + LoginUserInfo.getInstance().getLoginUserId(context);
    }

    public void selectVpn(Context context, String orgCode, String vpnId) {
        PreferencesUtils.putString(context, getSpName(context), KEY_SELECTED_VPN_ID + orgCode, vpnId);
    }

    public String getSelectedVpnId(Context context, String orgCode) {
        return PreferencesUtils.getString(context, getSpName(context), KEY_SELECTED_VPN_ID + orgCode, "");
    }

    public void setManualVpnInfo(Context context, String orgCode, String vpnId, VpnLoginInfo vpnLoginInfo) {
        // Key example: org acme and route v2 give KEY_MANUAL_VPN_INFO_acme_v2.
        PreferencesUtils.putString(context, getSpName(context), KEY_MANUAL_VPN_INFO + orgCode + "_" + vpnId, new Gson().toJson(vpnLoginInfo));
    }

    /**
     * Null when nothing was saved for this org and route.
     */
    public VpnLoginInfo getManualVpnInfo(Context context, String orgCode, String vpnId) {
        String json = PreferencesUtils.getString(context, getSpName(context), KEY_MANUAL_VPN_INFO + orgCode + "_" + vpnId, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, VpnLoginInfo.class);
    }

    public static class VpnLoginInfo {

        /**
         * Gson uses the field names as JSON keys; renaming this or mPassword leaves values saved
         * earlier unread, as the renamed field then stays null.
         */
        public String mUsername;

        public String mPassword;

        public static VpnLoginInfo newInstance() {
            return new VpnLoginInfo();
        }

        public VpnLoginInfo setUsername(String username) {
            mUsername = username;
            return this;
        }

        public VpnLoginInfo setPassword(String password) {
            mPassword = password;
            return this;
        }
    }
}
