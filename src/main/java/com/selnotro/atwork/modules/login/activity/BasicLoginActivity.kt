package com.selnotro.atwork.modules.login.activity

import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Base of the login screens: open with no login state, and closed together once login finishes.
 */
abstract class BasicLoginActivity : SingleFragmentActivity() {

    init {
        mFinishChainTags.add("TAG_FINISH_LOGIN")
    }

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false
}
