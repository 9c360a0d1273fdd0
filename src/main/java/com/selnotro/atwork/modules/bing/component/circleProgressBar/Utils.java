/*
 * Converts density-independent and scale-independent sizes to pixels using the display metrics.
 */
package com.selnotro.atwork.modules.bing.component.circleProgressBar;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 makes a later int cast round to nearest. For example, 10 dp at density 1.5
        // gives 15.5, which casts to 15.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp){
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
