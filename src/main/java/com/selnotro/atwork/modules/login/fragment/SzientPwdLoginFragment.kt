/*
 * Shows a login screen inflated from fragment_szient_pwd_login. Once the view exists,
 * onViewCreated sets the title, makes links in the tips text tappable and wires click handlers,
 * all through view fields that findViews fills. The back icon calls finish(), and the login
 * button, while the fragment is attached, starts the intent that LoginHelper.getLogoutIntent
 * builds from the host activity.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.support.BackHandledFragment

class SzientPwdLoginFragment : BackHandledFragment() {

    /**
     * View references stay null until findViews assigns them, and every use goes through a safe
     * call, so a missing view silently skips that step.
     */
    private var title: TextView? = null
    private var szientBack: ImageView? = null
    private var etPhone: EditText? = null
    private var etPhoneNumSmsCode: EditText? = null
    private var btPhoneLogin: RelativeLayout? = null
    private var ivTips: ImageView? = null
    private var tvTips: TextView? = null
    private var isAgree: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_szient_pwd_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps read the fields set by findViews, so it must already have run or nothing gets
        // set or wired.
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        title = view?.findViewById(R.id.szient_title)
        szientBack = view?.findViewById(R.id.szient_back)
        etPhone = view?.findViewById(R.id.et_phone)
        etPhoneNumSmsCode = view?.findViewById(R.id.et_phone_num_sms_code)
        btPhoneLogin = view?.findViewById(R.id.bt_phone_login)
        ivTips = view?.findViewById(R.id.iv_tips)
        tvTips = view?.findViewById(R.id.tv_tips)
    }

    private fun initDatas() {
        title?.text = "登录"
        tvTips?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun registerListener() {
        szientBack?.setOnClickListener { finish() }
        btPhoneLogin?.setOnClickListener {
            // A detached fragment has no host and startActivity would throw, so late taps are
            // dropped.
            if (!isAdded) {
                return@setOnClickListener
            }

            startActivity(LoginHelper.getLogoutIntent(mActivity as Context))
        }
        ivTips?.setOnClickListener {

        }
    }
}
