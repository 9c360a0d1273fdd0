/*
 * Checks on a worker thread whether the currently selected VPN is of the OpenVPN type, and reports
 * the result to a status listener on the main thread. openVpn is the entry point. It hands
 * openVpnSync to a shared thread pool, then turns the returned boolean into onInitSuccess or
 * onInitFail.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

public class OpenVpnHelper extends VpnHelper {


    /**
     * The listener must not be null, because onPostExecute calls it without a check. It always
     * receives exactly one of the two init callbacks, on the main thread.
     */
    public static void openVpn(Context context, OnVpnStatusChangeListener listener) {
        new AsyncTask<Void, Void, Boolean>(){

            @Override
            protected Boolean doInBackground(Void... params) {
                return openVpnSync(context);
            }

            @Override
            protected void onPostExecute(Boolean isInitSuccess) {
                if (isInitSuccess) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFail("openVpn init fail");
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * True only when a VPN is selected and its mType equals the OPENVPN name ignoring case, so
     * "openvpn" also matches. A null selection or any other type gives false.
     */
    private static boolean openVpnSync(Context context) {
        VpnSettings selectedVpn = WorkplusVpnManager.getSelectedVpn();

        if (null == selectedVpn) {
            return false;
        }

        if (VpnType.OPENVPN.toString().equalsIgnoreCase(selectedVpn.mType)) {
            return true;
        }

        return false;
    }


    public static void init(Context context) {

    }

    public static void doSwitchOrgAndCloseLastVpn(String orgCode, OnOrgSwitcherListener listener) {

    }


    public static void doHandleVpnConnect(Context context, OnVpnCheckOpenListener onVpnOpenListener) {

    }


    public static void logout(Context context) {

    }
}
