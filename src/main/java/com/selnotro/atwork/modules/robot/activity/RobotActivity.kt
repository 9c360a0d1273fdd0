package com.selnotro.atwork.modules.robot.activity

import android.os.Bundle
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BaseActivity

/**
 * The voice robot screen. Its plainest form; the robot module (RobotFragment) fills it.
 */
class RobotActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_robot)
    }
}
