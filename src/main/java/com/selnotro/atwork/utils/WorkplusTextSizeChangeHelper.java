package com.selnotro.atwork.utils;

import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;

/**
 * Fits views to the text size the user chose (level 1 is the standard size).
 */
public class WorkplusTextSizeChangeHelper {

    /**
     * With an enlarged text size a row of fixed height grows with its text instead of cutting it.
     */
    public static void handleHeightEnlargedTextSizeStatus(View view) {
        if (1 >= PersonalShareInfo.getInstance().getTextSizeLevel(view.getContext())) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);
        }
    }
}
