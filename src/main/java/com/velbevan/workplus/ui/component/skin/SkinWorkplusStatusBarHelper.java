/*
 * Makes a full-screen page's status bar transparent through StatusBarUtil's second transparent
 * full-screen routine.
 */
package com.velbevan.workplus.ui.component.skin;

import android.app.Activity;

import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;

public class SkinWorkplusStatusBarHelper {

    /**
     * 全屏页面(登录等): 状态栏透明, 浅色背景上用深色图标
     */
    public static void setCommonFullScreenStatusBar(Activity activity) {
        StatusBarUtil.setTransparentFullScreen_v2(activity);
    }
}
