package com.selnotro.atwork.infrastructure.utils;

import android.content.res.Resources;

import com.w6s.W6sKt;

public class DensityUtil {

    public static final int DP_1O_TO_PX = dip2px(10);

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimenPx(int dimenRes) {
        return W6sKt.getCtxApp().getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimenDp(int dimenRes) {
        float px = W6sKt.getCtxApp().getResources().getDimension(dimenRes);
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
