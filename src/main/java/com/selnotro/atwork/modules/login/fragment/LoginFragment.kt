/*
 * The layout is inflated in onCreateView. onViewCreated relies on findViews having bound the
 * lateinit views, then fills and locks the account field when the arguments carry one. login
 * checks only the account, shows a progress dialog, and calls LoginService with the "password"
 * grant and the app version name. On szientLoginSuccess the listener stores the token and hands
 * off to LoginHelper. On either failure callback ErrorHandleUtil reports the error. Both paths
 * dismiss the dialog first.
 */
package com.selnotro.atwork.modules.login.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.user.LoginToken
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.modules.login.listener.ISzientLoginListener
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper

/**
 * Password login: the account shown (or typed when none is given), the password typed, then the
 * token of the password grant.
 */
class LoginFragment : BackHandledFragment() {

    companion object {
        const val DATA_USERNAME = "DATA_USERNAME"
    }

    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var btLogin: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val username = arguments?.getString(DATA_USERNAME)
        // An empty string counts as no account, so the field stays editable for typing.
        if (!TextUtils.isEmpty(username)) {
            etUsername.setText(username)
            // A given account cannot be edited, so login always uses it.
            etUsername.isEnabled = false
        }
        btLogin.setOnClickListener { login() }
    }

    override fun findViews(view: View) {
        etUsername = view.findViewById(R.id.et_login_username)
        etPassword = view.findViewById(R.id.et_login_pwd)
        btLogin = view.findViewById(R.id.bt_login)
    }

    private fun login() {
        val username = etUsername.text.toString()
        val password = etPassword.text.toString()
        // Only an empty account stops the request before it reaches the network.
        if (TextUtils.isEmpty(username)) {
            AtworkToast.showResToast(R.string.username_not_empty)
            return
        }
        val progressDialogHelper = ProgressDialogHelper(mActivity)
        progressDialogHelper.show()
        // The grant type "password" and the app version name go along with the typed account and
        // password.
        LoginService(mActivity).login(username, password, null, "password", null, AppUtil.getVersionName(mActivity), object : ISzientLoginListener {

            override fun szientLoginSuccess(clientId: String?, loginToken: LoginToken) {
                progressDialogHelper.dismiss()
                // The token is saved before handleFinishLogin runs. That call gets the token's
                // needInitPwd flag together with the account and password that were typed.
                LoginUserInfo.getInstance().setLoginToken(mActivity, loginToken)
                LoginHelper.handleFinishLogin(mActivity, loginToken.needInitPwd, username, password)
            }

            override fun loginSuccess(clientId: String?, needInitPwd: Boolean) {
            }

            override fun loginDeviceNeedAuth(loginDeviceNeedAuthResult: LoginDeviceNeedAuthResult?) {
            }

            override fun szientNetworkFail(errorCode: Int, errorMsg: String?, httpResult: HttpResult?) {
                // Failures that come with an HTTP result are handled like network failures, and
                // the result itself is not used.
                networkFail(errorCode, errorMsg)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                progressDialogHelper.dismiss()
                // Both failure callbacks end here, so the dialog is dismissed whichever one fires.
                ErrorHandleUtil.handleErrorLogin(mActivity, errorCode, errorMsg)
            }
        })
    }
}
