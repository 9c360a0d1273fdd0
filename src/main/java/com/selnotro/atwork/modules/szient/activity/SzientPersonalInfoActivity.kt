/*
 * Launches a single-fragment screen showing SzientPersonalInfoFragment for one User, which
 * getIntent attaches to the launch intent.
 */
package com.selnotro.atwork.modules.szient.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.szient.fragment.SzientPersonalInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

open class SzientPersonalInfoActivity : SingleFragmentActivity() {

    companion object {
        const val SZIENT_PERSONAL_INFO_USER = "SZIENT_PERSONAL_INFO_USER"

        fun getIntent(context: Context, user: User) : Intent {
            val intent = Intent(context, SzientPersonalInfoActivity::class.java)
            // putExtra accepts the User only as a Parcelable or Serializable, and stores it under
            // SZIENT_PERSONAL_INFO_USER.
            intent.putExtra(SZIENT_PERSONAL_INFO_USER, user)
            return intent
        }
    }

    override fun createFragment(): Fragment {
        // The user is not copied into fragment arguments here, so it stays on the activity's
        // intent.
        return SzientPersonalInfoFragment()
    }
}
