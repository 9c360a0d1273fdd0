/*
 * Reads the web text size level from the personal shared settings, reusing the common level when
 * sync is on, and converts that level to a percentage.
 */
package com.selnotro.atwork.modules.setting.util

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

object W6sTextSizeHelper {

    @JvmStatic
    val webviewTextSizeLevel: Int get() {
        val context: Context = ctxApp
        return if (PersonalShareInfo.getInstance().getCommonTextSizeSyncWebview(context)) {
            //复用普通消息设置的文字大小
            PersonalShareInfo.getInstance().getTextSizeLevel(context)
        } else {
            PersonalShareInfo.getInstance().getWebviewTextSizeLevel(context)
        }
    }

    /**
     * 小程序设置使用的字体大小
     */
    @JvmStatic
    val webviewTextSizeSetNative: Int  get() {
        val webviewTextSizeLevel = webviewTextSizeLevel
        // Each level step adds 10 percent: level 1 gives 100, level 3 gives 120 and level 0 gives
        // 90.
        return (100 + 0.1 * (webviewTextSizeLevel - 1) * 100).toInt()
    }
}
