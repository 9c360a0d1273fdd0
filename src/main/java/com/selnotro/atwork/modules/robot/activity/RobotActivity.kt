package com.selnotro.atwork.modules.robot.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.robot.fragment.RobotFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The voice assistant, opened from the main screen's popup.
 */
class RobotActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = RobotFragment()
}
