/*
 * Small static helpers shared by screens: they swap the localized at-all mention for the neutral
 * "@All", hide or show the soft keyboard through the InputMethodManager, and raise the alert shown
 * after a permission is refused. The alert methods chain together: popAuthSettingAlert builds the
 * dialog through getAuthSettingAlert. That method names the permission through getPermissionName
 * and sets jumpToAppDetailsSetting as the bright button's action.
 */
package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.w6s.W6sKt;

public class AtworkUtil {

    /**
     * The at-all mention of the user's language put back to the neutral "@All" that every reader's
     * app shows in its own language.
     */
    public static String getAtAllI18n(String text) {
        // The word comes from the application context, so the mention matched is the one for the
        // app's current language; String.replace swaps every literal occurrence, not only the
        // first.
        String atAll = "@" + W6sKt.getCtxApp().getString(R.string.at_all_group);
        return text.replace(atAll, "@All");
    }

    public static void hideInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view, the decor view's window token is used instead, which belongs to
        // the same window, so the keyboard can still be hidden.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideInput(activity, view);
    }

    public static void hideInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 puts no restriction on the hide, so the keyboard closes however it was opened.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void jumpToAppDetailsSetting(Context context) {
        // The "package:" URI names this app, so the settings page opens on its own details rather
        // than on a list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the settings page start from a context that is not an activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 权限被拒绝后的提示框, 亮色按钮跳到应用设置页
     */
    public static AtworkAlertDialog getAuthSettingAlert(Context context, String permission) {
        String appName = context.getString(R.string.app_name);
        AtworkAlertDialog dialog = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE);
        // The content template is filled with the app name and the readable permission label.
        dialog.setContent(context.getString(R.string.require_auth_content, appName, getPermissionName(context, permission)))
                .setBrightBtnText(R.string.setting)
                .setClickBrightColorListener(alertInterface -> jumpToAppDetailsSetting(context));
        return dialog;
    }

    public static void popAuthSettingAlert(Context context, String permission) {
        popAuthSettingAlert(context, permission, true);
    }

    /**
     * The cancelable flag is set before showing; the two-argument overload always passes true.
     */
    public static void popAuthSettingAlert(Context context, String permission, boolean cancelable) {
        AtworkAlertDialog dialog = getAuthSettingAlert(context, permission);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private static String getPermissionName(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // loadLabel gives the label users see; a permission unknown to the device throws
            // NameNotFoundException, and the raw permission string is shown instead.
            return packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }
}
