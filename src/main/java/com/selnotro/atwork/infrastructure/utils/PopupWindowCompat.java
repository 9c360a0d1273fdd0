package com.selnotro.atwork.infrastructure.utils;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a popup below its anchor. From Android 7 a popup taller than the room below the anchor is
 * moved up over it, so there it is placed at the anchor's bottom edge explicitly.
 */
public class PopupWindowCompat {

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] + xoff, location[1] + anchor.getHeight() + yoff);
            return;
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
