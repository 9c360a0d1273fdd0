package com.selnotro.atwork.utils.watermark;

import android.app.Activity;
import android.view.View;

import com.selnotro.watermark.core.WaterMarkUtil;

/**
 * Watermarks that name the organisation as well as the user.
 */
public class WaterMarkHelper {

    /**
     * The login user's name with the organisation's code.
     */
    public static void setEmployeeWatermarkByOrgId(Activity activity, View view, String orgCode, int backgroundColor, int textColor, int textSize, int alpha, int padding) {
        WaterMarkUtil.setLoginUserWatermark(activity, view, backgroundColor, textColor, orgCode);
    }
}
