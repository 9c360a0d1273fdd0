/*
 * Agreeing copies the ticket from the starting intent into the result and finishes. Disagreeing
 * finishes without setting a result, so the caller sees RESULT_CANCELED. The activity opens
 * without a logged-in user.
 */
package com.selnotro.atwork.modules.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BaseActivity

/**
 * The face login agreement: agreeing hands the ticket back with RESULT_OK, and face login goes on.
 */
class LoginSignAgreementActivity : BaseActivity() {

    companion object {
        const val DATA_TICKET = "DATA_TICKET"

        @JvmStatic
        fun getFaceLoginProtocalIntent(context: Context, ticket: String?): Intent {
            return Intent(context, LoginSignAgreementActivity::class.java).putExtra(DATA_TICKET, ticket)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sign_agreement)
        findViewById<android.view.View>(R.id.tv_agree).setOnClickListener {
            // The ticket is read back from this activity's own intent, so it reaches the caller
            // unchanged, or null if none was given.
            setResult(Activity.RESULT_OK, Intent().putExtra(DATA_TICKET, intent.getStringExtra(DATA_TICKET)))
            finish()
        }
        findViewById<android.view.View>(R.id.tv_disagree).setOnClickListener { finish() }
    }

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false
}
