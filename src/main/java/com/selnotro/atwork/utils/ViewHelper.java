package com.selnotro.atwork.utils;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;

public class ViewHelper {

    /**
     * Marks the underline of an input: thick in the theme colour while the input has focus.
     */
    public static void focusOnLine(View line, boolean hasFocus) {
        line.setBackgroundColor(ContextCompat.getColor(line.getContext(), hasFocus ? R.color.skin_primary : R.color.divider_gray));
        android.view.ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        layoutParams.height = (int) (line.getResources().getDisplayMetrics().density * (hasFocus ? 2 : 1));
        line.setLayoutParams(layoutParams);
    }
}
