/*
 * Static entry points that pick which organization-configured VPN applies, build its credentials,
 * and route connect, org-switch and logout calls to the OpenVPN or Sangfor helper according to the
 * selected VPN's type. Every selection query is recomputed from the current organization's
 * settings list, minus IPSEC entries, and the per-org choice stored in
 * VpnSettingPersonalShareInfo; nothing is cached here. Connect requests go through
 * handleVpnConnect. It first checks whether the app needs a VPN at all, then throttles repeats
 * with two static fields before dispatching by type. Credentials come from the settings, the login
 * secret, or manually saved values, depending on the credential type.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnCredentialType;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectionInfo;
import com.selnotro.atwork.modules.vpn.util.OpenVpnHelper;
import com.selnotro.atwork.modules.vpn.util.SxfVpnHelper;
import com.selnotro.atwork.modules.vpn.util.VpnHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

public class WorkplusVpnManager {

    /**
     * Time in ms of the last connect request that needed a VPN; the initial -1 makes the first
     * throttle check in handleVpnConnect pass.
     */
    private static long sLastHandledVpnTime = -1;

    /**
     * Set to true only when a connect request is dispatched; together with sLastHandledVpnTime it
     * makes handleVpnConnect drop repeats within 3000 ms.
     */
    public static boolean  sIsHandlingVpn  = false;


    /**
     * Host and port come straight from the settings; the username and password depend on the
     * credential type and may stay null.
     */
    public static VpnConnectionInfo getSxfConnectionInfo(VpnSettings vpnSettings) {
        VpnConnectionInfo sxfVpnConnectionInfo = VpnConnectionInfo.newInstance();

        sxfVpnConnectionInfo.setAddress(vpnSettings.mHost).setPort(vpnSettings.mPort);

        setVpnConnectionInfo(vpnSettings, sxfVpnConnectionInfo);

        return sxfVpnConnectionInfo;
    }

    private static void setVpnConnectionInfo(VpnSettings vpnSettings, VpnConnectionInfo sxfVpnConnectionInfo) {
        Context context = W6sKt.getCtxApp();

        // The type string is upper-cased and mapped with the enum's valueOf, which throws for a
        // name matching no constant; a constant without a case below leaves the credentials unset.
        VpnCredentialType vpnCredentialType = VpnCredentialType.valueOf(vpnSettings.mVpnCredentials.mType.toUpperCase());

        switch (vpnCredentialType) {
            case GLOBAL: {
                sxfVpnConnectionInfo.setUsername(vpnSettings.mVpnCredentials.mUsername).setPassword(vpnSettings.mVpnCredentials.mPassword);
                break;
            }

            // USER reuses the login user name and secret; without a stored secret it falls back to
            // the manually saved credentials, as OTHER does.
            case USER: {
                String loginSecret = LoginUserInfo.getInstance().getLoginSecret(context);

                if (StringUtils.isEmpty(loginSecret)) {
                    setVpnManualInfo(context, sxfVpnConnectionInfo, vpnSettings.mId);
                } else {
                    String loginUserName = LoginUserInfo.getInstance().getLoginUserUserName(context);
                    sxfVpnConnectionInfo.setUsername(loginUserName).setPassword(loginSecret);
                }
                break;
            }

            case OTHER: {
                setVpnManualInfo(context, sxfVpnConnectionInfo, vpnSettings.mId);

                break;
            }
        }
    }

    /**
     * Looks up credentials saved for the current org and this VPN id; when none exist, the
     * connection info is left unchanged.
     */
    private static void setVpnManualInfo(Context context, VpnConnectionInfo sxfVpnConnectionInfo, String vpnKeyId) {
        String currentOrgId = PersonalShareInfo.getInstance().getCurrentOrg(context);
        VpnSettingPersonalShareInfo.VpnLoginInfo manualVpnInfo = VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(context, currentOrgId, vpnKeyId);

        if (null != manualVpnInfo) {
            sxfVpnConnectionInfo.setUsername(manualVpnInfo.mUsername).setPassword(manualVpnInfo.mPassword);
        }


    }


    /**
     * Returns the current org's VPN settings with every IPSEC entry removed, comparing the type
     * without regard to case.
     */
    public static List<VpnSettings> getVpnList() {
        Context context = W6sKt.getCtxApp();
        List<VpnSettings> result = OrganizationSettingsManager.getInstance().getVpnSettingsList(context);

        List<VpnSettings> ipsecList = new ArrayList<>();
        for (VpnSettings vpnSettings : result) {
            if (VpnType.IPSEC.toString().equalsIgnoreCase(vpnSettings.mType)) {
                ipsecList.add(vpnSettings);
            }

        }

        result.removeAll(ipsecList);

        return result;
    }

    public static void selectVpn(String id) {
        Context context = W6sKt.getCtxApp();

        String currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(context);

        VpnSettingPersonalShareInfo.getInstance().selectVpn(context, currentOrg, id);
    }


    public static boolean havingVpn() {
        List<VpnSettings> vpnList = getVpnList();

        return !ListUtil.isEmpty(vpnList);

    }

    /**
     * Returns null when nothing is selected or the selection has no type; otherwise the
     * upper-cased type is mapped with VpnType.lookUp.
     */
    public static VpnType getSelectedVpnType() {
        VpnSettings selectedVpn = getSelectedVpn();

        if (selectedVpn == null || selectedVpn.mType == null) {
            return null;
        }


        return VpnType.lookUp(selectedVpn.mType.toUpperCase());

    }

    /**
     * The id and name fall back to an empty string when no VPN is selected, while the whitelist
     * getter below returns null instead.
     */
    public static String getSelectedVpnId() {
        VpnSettings selectedVpn = getSelectedVpn();

        if (null != selectedVpn) {
            return selectedVpn.mId;
        }

        return "";
    }

    public static String getSelectedVpnName() {
        VpnSettings selectedVpn = getSelectedVpn();

        if (null != selectedVpn) {
            return selectedVpn.mName;
        }

        return "";
    }

    public static List<String> getSelectedVpnInternalNetworkIp() {
        VpnSettings selectedVpn = getSelectedVpn();

        if (null != selectedVpn) {
            return selectedVpn.mWhiteLists;
        }

        return null;
    }


    /**
     * Returns false when no VPN is selected or its app list is empty; otherwise it does an exact
     * contains check on the app id.
     */
    public static boolean isAppInVpnAccessList(String appId) {
        VpnSettings selectedVpn = getSelectedVpn();

        if (isVpnAccessListParamValid(selectedVpn)) {
            return selectedVpn.mApps.contains(appId);
        }

        return false;

    }

    private static boolean isVpnAccessListParamValid(VpnSettings selectedVpn) {
        return null != selectedVpn && !ListUtil.isEmpty(selectedVpn.mApps);
    }


    /**
     * Chooses the user's stored choice for the current org first, then the first entry flagged
     * chief, then the first entry, and returns null for an empty list. For [A, B(chief)] with no
     * stored choice this gives B; with stored id "a" it gives A.
     */
    public static VpnSettings getSelectedVpn() {
        List<VpnSettings> vpnList = getVpnList();

        Context context = W6sKt.getCtxApp();
        String currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(context);


        VpnSettings manualSelectedVpn = getManualSelectedVpn(context, vpnList, currentOrg);
        if (null != manualSelectedVpn) {
            return manualSelectedVpn;
        }

        if (ListUtil.isEmpty(vpnList)) {
            return null;
        }

        for (VpnSettings vpnSettings : vpnList) {
            if (vpnSettings.mChief) {
                return vpnSettings;
            }
        }
        return vpnList.get(0);
    }

    private static String getManualSelectedVpnId(Context context, List<VpnSettings> vpnList, String currentOrg) {
        VpnSettings manualSelectedVpn = getManualSelectedVpn(context, vpnList, currentOrg);

        if (null != manualSelectedVpn) {
            return manualSelectedVpn.mId;
        }

        return "";
    }

    /**
     * Matches the stored id case-insensitively against the filtered list, so a stored id of an
     * IPSEC or absent VPN yields null and selection falls back to the defaults.
     */
    private static VpnSettings getManualSelectedVpn(Context context, List<VpnSettings> vpnList, String currentOrg) {
        String selectedVpnId = VpnSettingPersonalShareInfo.getInstance().getSelectedVpnId(context, currentOrg);
        if (!StringUtils.isEmpty(selectedVpnId)) {
            for (VpnSettings vpnSettings : vpnList) {
                if (vpnSettings.mId.equalsIgnoreCase(selectedVpnId)) {
                    return vpnSettings;
                }
            }
        }
        return null;
    }


    public static void switchOrgAndCloseLastVpn(String targetOrgId, OnOrgSwitcherListener listener) {
        String currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp());
        // Finishes at once, without switching, when the target is empty or equals the current org
        // ignoring case.
        if (currentOrg.equalsIgnoreCase(targetOrgId) || TextUtils.isEmpty(targetOrgId)) {
            listener.onFinished();
            return;
        }

        boolean onVpnOpen = OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(currentOrg);
        boolean vpnShouldOpen = LoginUserInfo.getInstance().getVpnShouldOpen(W6sKt.getCtxApp());

        if (onVpnOpen || vpnShouldOpen) {
            // The type is read before the org changes, so it is the VPN selected in the org being
            // left; for OPENVPN or SANGFOR, both the switch and the listener are handed to that
            // helper.
            VpnType vpnType = getSelectedVpnType();

            if (VpnType.OPENVPN == vpnType) {
                OpenVpnHelper.doSwitchOrgAndCloseLastVpn(targetOrgId, listener);
                return;

            } else if (VpnType.SANGFOR == vpnType) {
                SxfVpnHelper.doSwitchOrgAndCloseLastVpn(targetOrgId, listener);
                return;
            }

        }

        // Without a VPN to close, the org is switched and its settings refreshed here before the
        // listener is told.
        OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(W6sKt.getCtxApp(), targetOrgId, true);
        listener.onFinished();
    }

    /**
     * A VPN is needed only if the org's VPN feature is on, the app is in the selected VPN's app
     * list, and the device is not already on an internal network as judged by that VPN's
     * whitelist.
     */
    public static boolean isAccessNeedVpn(String appId) {


        String currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp());
        boolean onOrgVpnFeatureOpen = OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(currentOrg);

        if (!onOrgVpnFeatureOpen) {
            return false;
        }

        boolean appInVpnAccess = isAppInVpnAccessList(appId);
        if (!appInVpnAccess) {
            return false;
        }

        boolean internal = NetworkStatusUtil.isInnerIP(W6sKt.getCtxApp(), WorkplusVpnManager.getSelectedVpnInternalNetworkIp());

        return !internal;
    }

    public static void handleVpnConnect(Context activity, String appId, final CommonOnVpnCheckOpenListenerImpl onVpnOpenListener) {

        long currentTime = System.currentTimeMillis();

        // Drops a repeat within 3000 ms while the flag is set, without calling the listener; with
        // the last request at 10000, a call at 12500 returns here, while one at 13000 goes on.
        if (3000 > (currentTime - sLastHandledVpnTime) && sIsHandlingVpn) {
            return;
        }

        // Apps that need no VPN go straight to VpnHelper.handleCheckVpnListenerOjbk and leave the
        // throttle state untouched.
        if (!WorkplusVpnManager.isAccessNeedVpn(appId)) {
            VpnHelper.handleCheckVpnListenerOjbk(onVpnOpenListener);
            return;
        }

        sLastHandledVpnTime = currentTime;
        sIsHandlingVpn = true;

        doHandleVpnConnect(activity, onVpnOpenListener);
    }

    /**
     * Dispatches by the selected VPN type; any other type, including none, does nothing and the
     * listener is not called.
     */
    public static void doHandleVpnConnect(Context activity, OnVpnCheckOpenListener onVpnOpenListener) {
        VpnType vpnType = WorkplusVpnManager.getSelectedVpnType();

        if (VpnType.OPENVPN == vpnType) {
            OpenVpnHelper.doHandleVpnConnect(activity, onVpnOpenListener);
            return;

        } else if (VpnType.SANGFOR == vpnType) {
            LogUtil.e("handleLightAppClick  SANGFOR  --> ");
            SxfVpnHelper.doHandleVpnConnect(activity, onVpnOpenListener);
            return;
        }
    }

    public static void checkVpnClose(Context context) {
        // For an OPENVPN selection, a status callback reporting an open connection triggers a
        // logout.
        onVpnQueryStatus(context, new OnVpnStatusListener() {
            @Override
            public void onStatus(boolean vpnOpen) {
                VpnType vpnType = getSelectedVpnType();

                if (VpnType.OPENVPN == vpnType) {
                    if (vpnOpen) {
                        OpenVpnHelper.logout(context);
                    }

                } else if (VpnType.SANGFOR == vpnType) {
                    if (!vpnOpen) {
                        boolean vpnShouldOpen = LoginUserInfo.getInstance().getVpnShouldOpen(context);
                        if (vpnShouldOpen) {

                        }
                    }
                }
            }
        });
    }

    public static void onVpnQueryStatus(final Context context, final OnVpnStatusListener listener) {
        VpnType vpnType = getSelectedVpnType();

        if (VpnType.OPENVPN == vpnType) {


        } else if (VpnType.SANGFOR == vpnType) {


        }
    }

    public static void clear() {
        VpnType vpnType = getSelectedVpnType();

        // For an OPENVPN selection, logs out and clears the should-open flag, which
        // switchOrgAndCloseLastVpn also consults.
        if (VpnType.OPENVPN == vpnType) {
            OpenVpnHelper.logout(W6sKt.getCtxApp());

            LoginUserInfo.getInstance().setVpnShouldOpen(W6sKt.getCtxApp(), false);
        } else if (VpnType.SANGFOR == vpnType) {

        }
    }
}
