/*
 * Static helpers for the Sangfor VPN flow. One checks the selected VPN and, for a Sangfor
 * selection, asks the manager for its connection info. The other shows a dialog that sends the
 * user to the app's system settings to grant the phone-state permission.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.Manifest;
import android.content.Context;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.atwork.utils.StringConfigHelper;
import com.w6s.W6sKt;

public class SxfVpnHelper extends VpnHelper {

    /**
     * Returns false on every path, and a null selection returns at once. When the selected type
     * matches SANGFOR ignoring case, getSxfConnectionInfo is called with that selection before
     * returning.
     */
    public static boolean openVpn(Context context) {
        VpnSettings selectedVpn = WorkplusVpnManager.getSelectedVpn();
        if (null == selectedVpn) {
            return false;
        }

        if (VpnType.SANGFOR.toString().equalsIgnoreCase(selectedVpn.mType)) {
            WorkplusVpnManager.getSxfConnectionInfo(selectedVpn);
        }

        return false;
    }


    public static void doSwitchOrgAndCloseLastVpn(String orgCode, OnOrgSwitcherListener listener) {

        W6sKt.getCtxApp();
    }

    /**
     * The content fills the reload prompt with the app name, the phone-state permission name and
     * the feature text from StringConfigHelper. Only the bright button is left visible, and
     * clicking it opens the app's settings page through IntentUtil.
     */
    public static void showPermissionDialog(Context context) {
        AtworkAlertDialog dialog = AtworkUtil.getAuthSettingAlert(context, Manifest.permission.READ_PHONE_STATE);
        dialog.hideDeadBtn();
        String needReload = context.getString(R.string.require_auth_content_need_reload, context.getString(R.string.app_name), context.getString(R.string.auth_phone_state_name), StringConfigHelper.getAuthPhotoStateFunction(context));
        dialog.setContent(needReload);
        dialog.setClickBrightColorListener(aai -> IntentUtil.startAppSettings(context));
        dialog.show();
    }


    public static void doHandleVpnConnect(Context context, OnVpnCheckOpenListener onVpnOpenListener) {




    }

    private static void logout(Context context) {

    }
}
