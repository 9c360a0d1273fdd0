/*
 * Opens a screen that hosts SelectMessagesFragment and hands it the launching intent's extras
 * unchanged as the fragment's arguments. Callers use the companion functions, which pack either a
 * Session or a session id together with the pre-selected message ids. Both start the activity for
 * a result under REQUEST_ACCUSATION_CODE. onCreate saves the extras before the base class runs,
 * and createFragment reads them later.
 */
package com.velbevan.workplus.module.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.SelectMessagesFragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.support.SingleFragmentActivity

class SelectMessagesActivity : SingleFragmentActivity() {
    private lateinit var bundle: Bundle
    private lateinit var fragment: SelectMessagesFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws if the activity starts without extras; storing them before super.onCreate
        // keeps them ready if the base class calls createFragment from there.
        bundle = intent.extras!!
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment = SelectMessagesFragment()
        fragment.arguments = bundle
        return fragment
    }


    companion object {

        /**
         * @param preSelectedIds 要处理的消息Ids
         */
        fun startActivityForResult(activity: Activity, session: Session, preSelectedIds: ArrayList<String>) {
            val intent = Intent(activity, SelectMessagesActivity::class.java).apply {
                // This overload uses the literal key "DATA_SESSION", so the fragment receives a
                // Session extra rather than DATA_SESSION_ID.
                putExtra("DATA_SESSION", session)
                putStringArrayListExtra(DATA_PRE_SELECT_LIST, preSelectedIds)
            }
            activity.startActivityForResult(intent, REQUEST_ACCUSATION_CODE)
        }

        /**
         * @param preSelectedIds 要处理的消息Ids
         */
        fun startActivityForResult(activity: Activity, sessionId: String, preSelectedIds: ArrayList<String>) {
            val intent = getIntent(activity, sessionId, preSelectedIds)
            activity.startActivityForResult(intent, REQUEST_ACCUSATION_CODE)
        }

        /**
         * Builds the intent without starting it, so callers can launch it themselves; the id
         * overload reuses it.
         */
        fun getIntent(activity: Activity, sessionId: String, preSelectedIds: ArrayList<String>): Intent {
            return Intent(activity, SelectMessagesActivity::class.java).apply {
                putExtra(DATA_SESSION_ID, sessionId)
                putStringArrayListExtra(DATA_PRE_SELECT_LIST, preSelectedIds)
            }
        }
    }
}
