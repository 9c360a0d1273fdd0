/*
 * A single-fragment activity that hosts PinMessagesFragment for a session. Callers build the
 * launch intent with getIntent.
 */
package com.selnotro.atwork.modules.pin.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.pin.fragment.PinMessagesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The pinned messages of a session.
 */
class PinMessagesActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return PinMessagesFragment()
    }

    companion object {

        @JvmStatic
        fun getIntent(context: Context, session: Session): Intent {
            // The session travels in the intent under the key INTENT_SESSION; putExtra only
            // compiles here because Session is Parcelable or Serializable.
            return Intent(context, PinMessagesActivity::class.java).putExtra("INTENT_SESSION", session)
        }
    }
}
