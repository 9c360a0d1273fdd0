package com.selnotro.atwork.modules.aboutme.activity

import android.os.Bundle
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.szient.activity.SzientPersonalInfoActivity

/**
 * The login user's own account: the personal info screen showing the login user.
 */
class MyAccountActivity : SzientPersonalInfoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra(SZIENT_PERSONAL_INFO_USER, ApplicationHelper.getLoginUserSync())
        super.onCreate(savedInstanceState)
    }
}
