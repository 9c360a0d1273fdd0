/*
 * Shared base for the VPN helpers. It builds listeners that turn VPN events into UI updates and
 * maps connection error text to alerts. Every status callback is posted to the main thread, where
 * failures close the loading UI before telling the caller's check listener, while auth success
 * tells the caller first. authAlert classifies a message with getError and then shows a dialog, a
 * toast or the go-to-settings alert.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.aboutme.fragment.AboutMeFragment;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectError;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.w6s.W6sKt;

public abstract class VpnHelper {

    /**
     * Drives only the About Me loading indicator and the stored should-open flag. Once re-login
     * ends, the flag is set to true on success and false on failure.
     */
    protected static OnVpnReLoginListener getOnVpnReLoginListener() {
        return new OnVpnReLoginListener() {
            @Override
            public void onStartReLogin() {
                AboutMeFragment.refreshVpnLoadingStatus(true);
            }

            @Override
            public void onReLoginSuccessful() {
                LoginUserInfo.getInstance().setVpnShouldOpen(W6sKt.getCtxApp(), true);
                AboutMeFragment.refreshVpnLoadingStatus(false);
            }

            @Override
            public void onReLoginFailed() {
                LoginUserInfo.getInstance().setVpnShouldOpen(W6sKt.getCtxApp(), false);
                AboutMeFragment.refreshVpnLoadingStatus(false);
            }
        };
    }

    /**
     * Posting through a main-looper Handler lets these methods be called from any thread, while
     * the UI work and the check listener still run on the main thread.
     */
    protected static OnVpnStatusChangeListener getOnVpnStatusChangeListener(Context context, ProgressDialogHelper dialogHelper,
                                                                            OnVpnCheckOpenListener onVpnOpenListener) {
        return new OnVpnStatusChangeListener() {
            @Override
            public void onInitFail(String errMsg) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, dialogHelper);
                    handleCheckVpnListenerFail(context, errMsg, onVpnOpenListener);
                });
            }

            @Override
            public void onInitSuccess() {
                new Handler(Looper.getMainLooper()).post(() -> {
                });
            }

            @Override
            public void onAuthFail(String errMsg) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, dialogHelper);
                    handleCheckVpnListenerFail(context, errMsg, onVpnOpenListener);
                });
            }

            @Override
            public void onAuthSuccess() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The check listener hears of success before the loading UI is closed and the
                    // should-open flag is stored as true.
                    handleCheckVpnListenerOjbk(onVpnOpenListener);
                    finishVpnLoadingUI(true, dialogHelper);
                });
            }

            @Override
            public void onNoNetwork() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, dialogHelper);
                    // No-network and logout carry no message of their own, so they pass an empty
                    // string to the check listener.
                    handleCheckVpnListenerFail(context, "", onVpnOpenListener);
                });
            }

            @Override
            public void onLogout() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, dialogHelper);
                    handleCheckVpnListenerFail(context, "", onVpnOpenListener);
                });
            }
        };
    }


    /**
     * The flag and the About Me indicator change at once, while the dialog itself closes 200 ms
     * later through dismissLoading.
     */
    public static void finishVpnLoadingUI(boolean vpnShouldOpen, ProgressDialogHelper dialogHelper) {
        LoginUserInfo.getInstance().setVpnShouldOpen(W6sKt.getCtxApp(), vpnShouldOpen);
        dismissLoading(dialogHelper);
        AboutMeFragment.refreshVpnLoadingStatus(false);
    }

    public static void handleCheckVpnListenerOjbk(OnVpnCheckOpenListener onVpnOpenListener) {
        // sIsHandlingVpn is reset before the listener runs, so code reached from the listener
        // already sees it as false. With a null listener, only the reset happens.
        WorkplusVpnManager.sIsHandlingVpn = false;
        if (null != onVpnOpenListener) {
            onVpnOpenListener.ojbk();
        }
    }

    public static void handleCheckVpnListenerFail(Context context, String errorMsg, OnVpnCheckOpenListener onVpnOpenListener) {
        // Follows the same order as the success path: reset sIsHandlingVpn, then pass the context
        // and message to the listener's fail, if a listener exists.
        WorkplusVpnManager.sIsHandlingVpn = false;
        if (null != onVpnOpenListener) {
            onVpnOpenListener.fail(context, errorMsg);
        }
    }


    public static void dismissLoading(ProgressDialogHelper loadingDialog) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the status listener calls it from the main thread. A null dialog is checked
        // only when the delayed task runs, 200 ms later.
        new Handler().postDelayed(() -> {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        }, 200);
    }


    public static VpnConnectError getError(String errorMsg) {
        // Messages are classified only while the selected type is SANGFOR and the message is
        // non-null, using substring matches. For example, "Login failed: Invalid username or
        // password" gives USERNAME_OR_PWD_WRONG, as does its Chinese wording, and the brute-force
        // warning gives TOO_FREQUENT. Anything else gives UNKNOWN.
        if (VpnType.SANGFOR == WorkplusVpnManager.getSelectedVpnType() && null != errorMsg) {
            if (errorMsg.contains("Invalid username or password")) {
                return VpnConnectError.USERNAME_OR_PWD_WRONG;

            } else if (errorMsg.contains("用户名或者密码错误")) {
                return VpnConnectError.USERNAME_OR_PWD_WRONG;

            } else if (errorMsg.contains("You are trying brute-force login on this IP address. Word verification is enabled!")) {
                return VpnConnectError.TOO_FREQUENT;

            }
        }
        return VpnConnectError.UNKNOWN;
    }


    public static void authAlert(Context context, String errorMsg) {
        VpnConnectError vpnConnectError = getError(errorMsg);

        switch (vpnConnectError) {
            case USERNAME_OR_PWD_WRONG: {
                String notValidTip = context.getString(R.string.vpn_username_or_pwd_not_valid);
                // An empty tip resource falls back to the go-to-settings alert; otherwise a
                // one-button dialog shows the tip.
                if (StringUtils.isEmpty(notValidTip)) {
                    authAlertGoSetting(context);
                } else {
                    authAlertCommon(context, notValidTip);
                }
                break;
            }
            case TOO_FREQUENT: {
                // Only a positive configured period is formatted by TimeViewUtil into the toast.
                // Zero or less shows the generic too-frequent text.
                if (0 < AtworkConfig.VPN_CONFIG.getClickOpenTooFrequentlyPeriod()) {
                    AtworkToast.showResToast(R.string.vpn_too_frequent, TimeViewUtil.getShowDurationHavingText(AtworkConfig.VPN_CONFIG.getClickOpenTooFrequentlyPeriod()));
                } else {
                    AtworkToast.showResToast(R.string.handle_too_frequent);
                }
                break;
            }
            default: {
                // UNKNOWN ends here, and that includes every error raised while the selected VPN
                // is not Sangfor.
                authAlertGoSetting(context);
                break;
            }
        }
    }

    private static void authAlertCommon(Context context, String content) {

        AtworkAlertDialog dialog = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE);

        dialog.setContent(content)
                .hideDeadBtn()
                .show();
    }

    private static void authAlertGoSetting(Context context) {
        String content = context.getString(R.string.vpn_auth_wrong_alert);

        VpnSettings selectedVpn = WorkplusVpnManager.getSelectedVpn();
        // With no selected VPN there is nothing to edit or list, so no dialog is shown.
        if (null == selectedVpn) {
            return;
        }

        AtworkAlertDialog dialog = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(content);


        //展示确定和去设置按钮
        dialog.setBrightBtnText(R.string.i_known)
                .setBrightBtnTextColor(Color.parseColor("#ff616161"))
                .setDeadBtnText(R.string.vpn_goto_settings)
                .setDeadBtnTextColor(Color.parseColor("#ff0091ff"));

        // The dead button is the go-to-settings action. An editable VPN opens its edit screen;
        // otherwise the VPN list opens.
        dialog.setClickDeadColorListener(aai -> {
            //去设置
            if (selectedVpn.canEdit()) {
                //跳转到编辑界面
                context.startActivity(ModifyVpnSettingActivity.getIntent(context, selectedVpn));

            } else {
                //跳转到vpn列表界面
                context.startActivity(VpnListActivity.getIntent(context));
            }
        });
        dialog.show();
    }
}
