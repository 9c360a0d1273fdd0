/*
 * Configures a window's status bar: a solid color, or transparency with content drawn beneath it,
 * and dark or light icons. setTransparentFullScreen is the shared base; the v2, dialog and
 * image-header variants call it first and then add their own step. Icon mode and layout flags are
 * OR-ed into the decor view's current system UI visibility, so flags set earlier stay in place.
 */
package com.selnotro.atwork.infrastructure.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色、透明沉浸与图标深浅模式
 */
public class StatusBarUtil {

    /**
     * 状态栏图标深色模式 (API 23 起)
     */
    public static boolean supportStatusBarMode() {
        // The light-status-bar flag exists from API 23 on, so setTransparentFullScreen_v2 checks
        // this before asking for dark icons.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setStatusBarMode(Window window, boolean dark) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Dark icons are what the LIGHT_STATUS_BAR flag requests. Only that one bit changes, and
        // every other flag is kept.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 内容延伸到状态栏下, 状态栏透明
     */
    public static void setTransparentFullScreen(Window window) {
        // setStatusBarColor only takes effect when translucent status is cleared and the window
        // draws system bar backgrounds, so both flags are set before the color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // insets steady when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 透明沉浸, 并按页面为浅色背景使用深色图标
     */
    public static void setTransparentFullScreen_v2(Activity activity) {
        setTransparentFullScreen(activity.getWindow());
        if (supportStatusBarMode()) {
            setStatusBarMode(activity.getWindow(), true);
        }
    }

    /**
     * Unlike the dialog overload, this one touches no layout flags, so whatever the decor view
     * already had stays.
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 对话框: 内容铺到状态栏下, 状态栏与根布局同色
     */
    public static void setColorNoTranslucent(ViewGroup rootLayout, Window window, int color) {
        // The full-screen flags come first, then the given color replaces the transparent one.
        // Turning off fitsSystemWindows stops the root from padding itself below the bar, so its
        // background reaches under it.
        setTransparentFullScreen(window);
        window.setStatusBarColor(color);
        rootLayout.setFitsSystemWindows(false);
    }

    /**
     * 顶部为图片的页面: 图片延伸到状态栏下, needOffsetView 下移状态栏的高度
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        // A null activity does nothing, and a null view only skips the offset.
        if (null == activity) {
            return;
        }
        setTransparentFullScreen(activity.getWindow());
        if (null != needOffsetView) {
            // The view's layout params must be MarginLayoutParams. The bar height adds to the
            // current margin, so a 10px margin with a 63px bar becomes 73px.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            layoutParams.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(layoutParams);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name. getIdentifier returns 0 when there is no such
        // resource, and then the height is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return 0 < resourceId ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
