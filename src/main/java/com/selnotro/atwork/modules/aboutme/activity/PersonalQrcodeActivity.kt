package com.selnotro.atwork.modules.aboutme.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.szient.fragment.SzientPersonalQrcodeFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * A user's QR card; the user goes to the fragment as its "intent_data" argument.
 */
class PersonalQrcodeActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context, user: User?): Intent = Intent(context, PersonalQrcodeActivity::class.java).putExtra("intent_data", user)
    }

    override fun createFragment(): Fragment = SzientPersonalQrcodeFragment()
}
