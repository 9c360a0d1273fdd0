package com.selnotro.atwork.modules.aboutme.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

/**
 * The "me" page of the main screen: the logged-in user's name and account.
 */
class SzientAboutMeFragment : BackHandledFragment() {

    companion object {
        private const val ACTION_REFRESH_USER_MSG = "ACTION_REFRESH_USER_MSG"

        /** Shows the user's info again, after it changed on the server. */
        fun refreshUserMsg() {
            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_REFRESH_USER_MSG))
        }
    }

    private var tvName: TextView? = null
    private var tvAccount: TextView? = null

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshUserUI()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_szient_about_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshUserUI()
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, IntentFilter(ACTION_REFRESH_USER_MSG))
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    override fun findViews(view: View) {
        tvName = view.findViewById(R.id.tv_about_me_name)
        tvAccount = view.findViewById(R.id.tv_about_me_account)
    }

    private fun refreshUserUI() {
        tvName?.text = LoginUserInfo.getInstance().getLoginUserName(mActivity)
        tvAccount?.text = LoginUserInfo.getInstance().getLoginUserRealUserName(mActivity)
    }
}
