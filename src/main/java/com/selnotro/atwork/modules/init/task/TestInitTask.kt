/*
 * Declares an init task named "test" whose action only writes a log line, with no privacy-policy
 * check and with both blocking flags set to true.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context

import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.init.IInitTask

class TestInitTask: IInitTask {

    override var needCheckPrivacyPolicy = false

    override var priority = 0

    override var name = "test"

    override var blockApplicationInit = true

    override var blockSplashInit = true

    override fun action(context: Context) {
        LogUtil.i("{应用启动} Test init")

    }


}
