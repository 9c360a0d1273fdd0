/*
 * Describes an init task with scheduling flags and a priority, with a default privacy check and a
 * timed sub-step helper.
 */
package com.selnotro.atwork.modules.init

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

interface IInitTask {
    var name: String
    var needCheckPrivacyPolicy: Boolean
    var blockSplashInit: Boolean
    var blockApplicationInit : Boolean
    var priority: Int

    fun action(context: Context)

    /**
     * Returns false only when the task needs the check, the appstore flag is exactly true and the
     * policy is unsigned; a null instance or appstore counts as disabled.
     */
    fun isLegal(context: Context): Boolean {

        if (!needCheckPrivacyPolicy) {
            return true;
        }

        if (true != BeeWorks.getInstance()?.appstore?.enabled) {
            return true
        }

        return if (!CommonShareInfo.haveSignPrivacyProtocol(context)) {
            return false
        } else  {
            return true
        }
    }


    @OptIn(ExperimentalTime::class)
    fun actionChild(context: Context, childTaskName: String, block: () -> Unit) {
        // Uses a monotonic mark so wall-clock changes don't skew the duration; if block throws,
        // the log is skipped.
        val mark = TimeSource.Monotonic.markNow()
        block()
        LogUtil.i("{应用启动} run init task: $childTaskName  duration: ${mark.elapsedNow()}")
    }
}
