package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;

/**
 * Sizes the panels (more, emoji, voice) that take the keyboard's place under a chat input bar.
 */
public class KeyboardHeightHelper {

    /**
     * Used until a keyboard height has been measured.
     */
    private static final int DEFAULT_FUNCTION_AREA_HEIGHT_DP = 260;

    public static int getFunctionAreaShowHeight(int keyboardHeight) {
        if (0 < keyboardHeight) {
            return keyboardHeight;
        }
        return DensityUtil.dip2px(DEFAULT_FUNCTION_AREA_HEIGHT_DP);
    }
}
