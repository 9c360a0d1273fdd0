/*
 * Passes StatusBarUtil's answer on whether the device supports the status bar mode, unchanged.
 */
package com.velbevan.workplus.ui.component.statusbar;

import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;

public class WorkplusStatusBarHelper {

    /**
     * 能否使用透明沉浸的状态栏(深色图标), 不能时页面不延伸到状态栏下
     */
    public static boolean isStatusBarLegal() {
        return StatusBarUtil.supportStatusBarMode();
    }
}
