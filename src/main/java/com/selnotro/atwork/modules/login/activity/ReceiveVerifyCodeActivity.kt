/*
 * Uses a padded text view holding the help string as the whole screen, with no layout file.
 * needLoginStatus is false, so it opens without a logged-in user.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BaseActivity

/**
 * What to do when the SMS code does not come.
 */
class ReceiveVerifyCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            setText(R.string.receive_verify_code_help)
        })
    }

    override fun needLoginStatus(): Boolean = false
}
