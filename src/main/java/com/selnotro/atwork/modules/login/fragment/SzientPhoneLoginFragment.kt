/*
 * Drives a phone-number login screen in which the user gets an SMS code, types it and accepts the
 * user agreement before signing in. Tapping the get-code control starts a 60-second countdown on a
 * one-thread scheduler and asks SzientService for the code. The login button calls
 * SzientService.szientLogin and then the member getUserInfo, which either sends users without an
 * id card on record to SzientFaceAuthActivity or finishes the login through LoginHelper. A second
 * path starts from values read under "ACTION_LOGIN_RECEIVER", both when the view is created and
 * when that local broadcast arrives. That path calls checkUserByFace or faceLogin. The shared
 * progressDialogHelper must exist before any listener fires, so initDatas runs before
 * registerListener.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryOrgAndEmpListResponse
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.LoginToken
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.login.activity.SzientFaceAuthActivity
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.infrastructure.utils.extension.getCoroutineScope
import com.selnotro.atwork.infrastructure.utils.extension.setStickyBroadcastData
import com.selnotro.atwork.infrastructure.utils.extension.setStickyBroadcastLoginToken
import com.selnotro.atwork.infrastructure.utils.extension.toBroadcastLoginToken
import com.selnotro.atwork.infrastructure.utils.extension.toBroadcastToken
import com.selnotro.atwork.infrastructure.utils.extension.toBroadcastUserId
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.model.LoginTokenLiveData
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.szient.manager.faceLogin
import com.selnotro.atwork.modules.szient.manager.getUserInfo
import com.selnotro.atwork.modules.szient.service.SzientService
import com.selnotro.atwork.modules.widget.util.WidgetTextClickable
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class SzientPhoneLoginFragment : BackHandledFragment(), Observer<String> {

    private var title: TextView? = null
    private var szientBack: ImageView? = null
    var etPhone: EditText? = null
    var etPhoneNumSmsCode: EditText? = null
    private var btPhoneLogin: RelativeLayout? = null
    private var tvTips: TextView? = null
    private var ivTips: ImageView? = null
    private var loginLayout: KeyboardRelativeLayout? = null
    var tvGetCode: TextView? = null
    private var tvBtPhoneLogin: TextView? = null
    private var ivPhoneCancelBtn: ImageView? = null
    /**
     * One worker thread only fires the countdown ticks; every UI change it causes is posted back
     * to tvGetCode's thread.
     */
    private val timeCountDownService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Holds the running countdown so that a failed code request, the last tick or onDestroy can
     * cancel it; null means no countdown is active.
     */
    var timeCountDownScheduledFuture: ScheduledFuture<*>? = null
    /**
     * Seconds left before a new code may be requested; it is changed only inside runnables posted
     * to tvGetCode.
     */
    var timeLeft: Int = 0
    /**
     * Whether the agreement box is ticked; login is refused and the button stays unclickable while
     * it is false.
     */
    var isAgree = false
    private var defaultPhoneNum: String? = null
    private var userId: String? = null
    /**
     * Read from the launching intent under LOGIN_PIN_ID_DATA and passed unchanged to szientLogin;
     * it may be null.
     */
    var pinId: String? = null

    /**
     * Assigned in initDatas; any listener or flow that shows the dialog before that would throw.
     */
    lateinit var progressDialogHelper: ProgressDialogHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_szient_phone_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment observes with the view lifecycle, so the observation ends with the view;
        // onChanged ignores every value.
        LoginTokenLiveData.getInstance().observe(viewLifecycleOwner, this)
        initDatas()
        registerListener()
        // The receiver is registered here and unregistered in onDestroy, so it outlives the view
        // and guards itself with isAdded.
        context?.run {
            LocalBroadcastManager.getInstance(this).registerReceiver(loginHandleReceiver, IntentFilter("ACTION_LOGIN_RECEIVER"))
        }

        // All three values are read under the same "ACTION_LOGIN_RECEIVER" key, so a face-auth
        // result waiting there is acted on as soon as the screen opens.
        val broadcastToken = toBroadcastToken("", "ACTION_LOGIN_RECEIVER")
        val loginToken = toBroadcastLoginToken("", "ACTION_LOGIN_RECEIVER")
        val userId = toBroadcastUserId("", "ACTION_LOGIN_RECEIVER")
        if (TextUtils.isEmpty(broadcastToken).not()) {
            // A login token together with a non-empty user id means the check runs through
            // checkUserByFace; a token alone goes to faceLogin with a fresh dialog helper.
            if (loginToken != null && !TextUtils.isEmpty(userId)) {
                checkUserByFace(broadcastToken!!, userId!!, loginToken)
            } else {
                activity!!.faceLogin(broadcastToken!!, ProgressDialogHelper(activity!!))
            }
        }

    }

    override fun onDestroy() {
        context?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginHandleReceiver)
        }
        // Cancelling the tick first and then calling shutdownNow stops any queued tick from
        // posting to views that are going away; this scheduler cannot be used again afterwards.
        timeCountDownScheduledFuture?.cancel(true)
        timeCountDownService.shutdownNow()
        super.onDestroy()
    }

    override fun findViews(view: View?) {
        title = view?.findViewById(R.id.szient_title)
        szientBack = view?.findViewById(R.id.szient_back)
        etPhone = view?.findViewById(R.id.et_phone)
        etPhoneNumSmsCode = view?.findViewById(R.id.et_phone_num_sms_code)
        btPhoneLogin = view?.findViewById(R.id.bt_phone_login)
        ivTips = view?.findViewById(R.id.iv_tips)
        tvTips = view?.findViewById(R.id.tv_tips)
        tvGetCode = view?.findViewById(R.id.tv_get_code)
        loginLayout = view?.findViewById(R.id.login_layout)
        tvBtPhoneLogin = view?.findViewById(R.id.tv_phone_login)
        ivPhoneCancelBtn = view?.findViewById(R.id.iv_phone_cancel_btn)
    }

    /**
     * Fills the screen from the launching intent and builds the agreement text with its clickable
     * links.
     */
    private fun initDatas() {
        defaultPhoneNum = mActivity.intent.getStringExtra("LOGIN_MOBILE_DATA")
        pinId = mActivity.intent.getStringExtra("LOGIN_PIN_ID_DATA")

        // A mobile number passed under LOGIN_MOBILE_DATA switches the title to the
        // complete-user-info text and prefills the field; otherwise the plain login title is
        // shown.
        if (!TextUtils.isEmpty(defaultPhoneNum)) {
            title?.text = "完善用户信息"
            etPhone?.setText(defaultPhoneNum)
        } else {
            title?.text = "登录"
        }

        val proTip = getString(R.string.szient_login_tips)
        val ss = SpannableString(proTip)
        // The span offsets 30–38 and 39–49 are fixed character positions in szient_login_tips, so
        // editing that string resource means updating these ranges too.
        ss.setSpan(WidgetTextClickable(context!!, userTipclickListener), 30, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(WidgetTextClickable(context!!, personTipclickListener), 39, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTips?.text = ss
        // LinkMovementMethod is needed for the ClickableSpan-style links to receive taps.
        tvTips?.movementMethod = LinkMovementMethod.getInstance()
        progressDialogHelper = ProgressDialogHelper(mActivity)
        // registerListener runs right after this and its setOnClickListener makes the login view
        // clickable again, so this delayed post resets it to unclickable until
        // changeBtSubmitBackground allows it.
        Handler().postDelayed({
            btPhoneLogin?.isClickable = false
        }, 500)
    }

    /**
     * Hides the soft keyboard, but only when the input method is active and some view in the
     * activity has focus; otherwise there is no window token to pass.
     */
    private fun hintImm() {
        if (activity == null) {
            return
        }
        val inputmanger = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val isVisiable = inputmanger.isActive;
        if (isVisiable && activity!!.currentFocus != null) {
            inputmanger.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, 0)
        }
    }

    private fun registerListener() {

        loginLayout?.setOnClickListener {
            hintImm()
        }

        szientBack?.setOnClickListener {
            hintImm()
            finish()
        }

        //获取验证码
        tvGetCode?.setOnClickListener {
            if (!isAdded) {
                return@setOnClickListener
            }
            val account = etPhone?.text.toString()
            if (TextUtils.isEmpty(account)) {
                AtworkToast.showToast("请输入手机号")
                return@setOnClickListener
            }

            if (!PatternUtils.isMobile(account)) {
                AtworkToast.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            // The countdown starts before the request returns, and the catch block below undoes it
            // if the request fails.
            startTimeCountDown()

            val domainId = AtworkConfig.DOMAIN_ID
            SzientService.getSecureCodes(domainId, account)
                    .flowOn(Dispatchers.IO)
                    .onStart {
                        progressDialogHelper.show()
                    }
                    .onEach {
                        // Masks the middle four digits of the validated number, e.g. "12345678901"
                        // becomes "123****8901".
                        var tips = account.substring(0, 3) + "****" + account.substring(7, account.length)
                        AtworkToast.showToast(getString(R.string.verify_code_send_to) + tips)
                    }
                    .onCompletion {
                        progressDialogHelper.dismiss()
                    }
                    .catch {
                        // Restores the button and drops the countdown so that the user can retry
                        // at once.
                        tvGetCode?.setText(R.string.get_sms_code)
                        tvGetCode?.alpha = 1F
                        tvGetCode?.isEnabled = true
                        timeCountDownScheduledFuture?.cancel(true)
                        timeCountDownScheduledFuture = null
                        when (it) {
                            is HttpResultException -> {
                                val errorCode = it.errorCode
                                // Only error code 214438 leads to the face-auth dialog; any other
                                // HTTP error shows a generic send-failure toast.
                                if (errorCode == 214438) {
                                    showFaceAuthDialog()
                                } else {
                                    AtworkToast.showToast("发送失败")
                                }
                            }
                            else -> {
                                AtworkToast.showToast(
                                        "${ctxApp.getString(R.string.error_happened)}${it.message}".trimIndent()
                                )
                            }
                        }
                    }
                    .launchIn(context!!.getCoroutineScope())
        }

        //登录
        btPhoneLogin?.setOnClickListener {
            if (!isAdded) {
                return@setOnClickListener
            }
            val account = etPhone?.text.toString()
            if (TextUtils.isEmpty(account)) {
                AtworkToast.showToast("请输入手机号")
                return@setOnClickListener
            }

            val password = etPhoneNumSmsCode?.text.toString()
            if (TextUtils.isEmpty(password)) {
                AtworkToast.showToast("请输入验证码")
                return@setOnClickListener
            }

            // The checks run in a fixed order of phone, code and then agreement, so the first
            // missing item decides which toast is shown.
            if (!isAgree) {
                AtworkToast.showToast("请先同意用户协议")
                return@setOnClickListener
            }
            // The dialog shown here is left open on success; the member getUserInfo dismisses it
            // when its own flow completes, and the catch below dismisses it on failure.
            SzientService.szientLogin("security_code", pinId, account, password)
                    .flowOn(Dispatchers.IO)
                    .onStart {
                        progressDialogHelper.show()
                    }
                    .onEach { loginToken ->
                        getUserInfo(account, loginToken)
                    }
                    .catch {
                        progressDialogHelper.dismiss()
                        when (it) {
                            is HttpResultException -> {
                                ErrorHandleUtil.handleErrorLogin(null, it.errorCode, it.errorMsg)
                            }
                            else -> {
                                AtworkToast.showToast(
                                        "${ctxApp.getString(R.string.error_happened)}${it.message}".trimIndent()
                                )
                            }
                        }
                    }
                    .launchIn(context!!.getCoroutineScope())
        }

        // Flips isAgree, refreshes the button state and swaps the checkbox icon to match.
        ivTips?.setOnClickListener {
            if (isAgree) {
                isAgree = false
                changeBtSubmitBackground()
                ivTips?.setImageResource(R.mipmap.icon_protocol_unselected)
            } else {
                isAgree = true
                changeBtSubmitBackground()
                ivTips?.setImageResource(R.mipmap.icon_protocol_selected)
            }
        }

        ivPhoneCancelBtn?.setOnClickListener {
            etPhone?.setText("")
        }

        etPhone?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon appears only while the phone field has text.
                ivPhoneCancelBtn?.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                changeBtSubmitBackground()
            }

        })

        etPhoneNumSmsCode?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeBtSubmitBackground()
            }

        })
    }

    /**
     * The bright button hands off to SzientLoginFragment.goToWeChatMiniProgrammAuth and closes the
     * dialog; no listener is set here for the dead button.
     */
    fun showFaceAuthDialog() {
        val dialog = AtworkAlertDialog(context)
        dialog.setBrightBtnText("人脸识别")
        dialog.setDeadBtnText("暂不实名")
        dialog.hideTitle()
        dialog.setContent("该手机号未在本平台进行实名注册，请检查手机号码是否正确或使用人脸识别登录")
        dialog.setCanceledOnTouchOutside(true)
        dialog.setClickBrightColorListener {
            SzientLoginFragment.goToWeChatMiniProgrammAuth(context!!)
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Disables the get-code control and shows the seconds remaining, then ticks once a second
     * after a first one-second delay.
     */
    fun startTimeCountDown() {
        timeLeft = 60
        tvGetCode?.setText(String.format(getString(R.string.sms_send_time), timeLeft))
        tvGetCode?.alpha = 0.5F
        tvGetCode?.isEnabled = false

        timeCountDownScheduledFuture = timeCountDownService.scheduleAtFixedRate({
            // Posting to the view moves the decrement and text updates off the scheduler thread;
            // from 60, the sixtieth tick reaches 0 after about 60 seconds.
            tvGetCode?.post {
                timeLeft--
                tvGetCode?.let {
                    tvGetCode?.setText(String.format(it.context.getString(R.string.sms_send_time), timeLeft))
                }
                // At zero the button is restored and the future cancels itself, so timeLeft never
                // goes below 0 through this path.
                if (timeLeft == 0) {
                    tvGetCode?.setText(R.string.get_sms_code)
                    tvGetCode?.alpha = 1F
                    tvGetCode?.isEnabled = true
                    timeCountDownScheduledFuture?.cancel(true)
                    timeCountDownScheduledFuture = null
                }
            }

        }, 1000, 1000, TimeUnit.MILLISECONDS)
    }

    /**
     * Fetches the user's info after login and picks the next step; it is launched from the
     * szientLogin flow and closes the shared progress dialog when it completes.
     */
    fun getUserInfo(phoneNum: String, loginToken: LoginToken) {
        SzientService.getMyUserInfo(phoneNum, loginToken)
                .flowOn(Dispatchers.IO)
                .onEach {
                    if (it is QueryOrgAndEmpListResponse) {
                        // The login token under "ACTION_LOGIN_RECEIVER" is set to null before
                        // branching, so the broadcast path does not pick up a stale token.
                        setStickyBroadcastLoginToken("ACTION_LOGIN_RECEIVER", "", null)
                        // A user with no real name on record (no id card) completes it first;
                        // that screen finishes the login.
                        if (TextUtils.isEmpty(SzientUserShareInfo.getSzientLoginUserInfo(mActivity)?.szientIdCard)) {
                            completeRealName(phoneNum, loginToken)
                            return@onEach
                        }
                        // Reached only when the user has an id card on record.
                        LoginHelper.handleFinishLoginSzient(mActivity, phoneNum)
                    }
                }
                .onCompletion {
                    progressDialogHelper.dismiss()
                }
                .catch {
                    // Errors from the user-info request go to the token error handler and not to a
                    // toast.
                    ErrorHandleUtil.handleTokenError(it)
                }
                .launchIn(context!!.getCoroutineScope())
    }

    /**
     * Loads the full login user from the server and passes it, with the phone number and token, to
     * SzientFaceAuthActivity; a network failure goes to the generic error handler.
     */
    private fun completeRealName(phoneNum: String, loginToken: LoginToken) {
        UserManager.getInstance().asyncFetchLoginUserFromRemote(mActivity, object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                SzientFaceAuthActivity.startActivity(mActivity, user, phoneNum, loginToken)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Acts on a broadcast only when a token is present under "ACTION_LOGIN_RECEIVER" and the
     * fragment is still added, then branches in the same way as onViewCreated.
     */
    private val loginHandleReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val broadcastToken = toBroadcastToken("", "ACTION_LOGIN_RECEIVER")
            if (TextUtils.isEmpty(broadcastToken) || !this@SzientPhoneLoginFragment.isAdded) {
                return
            }
            val loginToken = toBroadcastLoginToken("", "ACTION_LOGIN_RECEIVER")
            val userId = toBroadcastUserId("", "ACTION_LOGIN_RECEIVER")
            if (!TextUtils.isEmpty(broadcastToken)) {
                if (loginToken != null && !TextUtils.isEmpty(userId)) {
                    checkUserByFace(broadcastToken!!, userId!!, loginToken)
                } else {
                    activity!!.faceLogin(broadcastToken!!, ProgressDialogHelper(activity!!))
                }
            }
        }
    }


    /**
     * Runs the face-auth user check; an empty access token returns without touching any broadcast
     * data.
     */
    private fun checkUserByFace(checkId: String, userId: String, loginToken: LoginToken) {
        if (TextUtils.isEmpty(loginToken.accessToken)) {
            return
        }
        // Writes the current time and sets the login token to null, so that a later read of
        // "ACTION_LOGIN_RECEIVER" sees no login token and takes the faceLogin branch.
        setStickyBroadcastData("ACTION_LOGIN_RECEIVER", "", System.currentTimeMillis())
        setStickyBroadcastLoginToken("ACTION_LOGIN_RECEIVER", "", null)
        SzientService.checkUser(checkId, loginToken.accessToken!!, userId)
                .flowOn(Dispatchers.IO)
                .onStart { progressDialogHelper.show() }
                .onEach {
                    // With four arguments this calls the imported getUserInfo extension, not the
                    // fragment's two-argument member.
                    getUserInfo(activity!!, etPhone?.text.toString(), loginToken, progressDialogHelper)
                }
                .onCompletion {
                }
                .catch {
                    progressDialogHelper.dismiss()
                    ErrorHandleUtil.handleTokenError(it)
                }.launchIn(activity!!.getCoroutineScope())
    }


    /**
     * Opens the user agreement in a WebView by appending "&property=" and agreementUser to the
     * privacy URL; if routingId is null, nothing happens.
     */
    private val userTipclickListener = View.OnClickListener {
        val routingId = BeeWorks.getInstance().config.beeWorksSzient.routingId
                ?: return@OnClickListener
        val url = UrlConstantManager.getInstance().getProtocolPrivacyUrl(ctxApp)
        val url1 = StringBuffer(url).append("&property=" + routingId.agreementUser)
        val webViewControlAction = WebViewControlAction.newAction().setUrl(url1.toString()).setNeedShare(false)
        val intent = WebViewActivity.getIntent(activity, webViewControlAction)
        startActivity(intent)
    }

    /**
     * Same as the user-agreement link, but appends policyPersonal to open the personal policy
     * page.
     */
    private val personTipclickListener = View.OnClickListener {
        val routingId = BeeWorks.getInstance().config.beeWorksSzient.routingId
                ?: return@OnClickListener
        val url = UrlConstantManager.getInstance().getProtocolPrivacyUrl(ctxApp)
        val url1 = StringBuffer(url).append("&property=" + routingId.policyPersonal)
        val webViewControlAction = WebViewControlAction.newAction().setUrl(url1.toString()).setNeedShare(false)
        val intent = WebViewActivity.getIntent(activity, webViewControlAction)
        startActivity(intent)
    }

    override fun onChanged(t: String?) {
    }

    /**
     * The login button is clickable, with the active background, only when both fields are
     * non-empty and the agreement is ticked; any other case gets the inactive background.
     */
    private fun changeBtSubmitBackground() {
        val phoneEmpty = TextUtils.isEmpty(etPhone?.text.toString())
        val passwordEmpty = TextUtils.isEmpty(etPhoneNumSmsCode?.text.toString())
        if (phoneEmpty || passwordEmpty || isAgree == false) {
            btPhoneLogin?.isClickable = false
            tvBtPhoneLogin?.setBackgroundResource(R.drawable.bg_szient_sumbit_no_action)
        } else {
            btPhoneLogin?.isClickable = true
            tvBtPhoneLogin?.setBackgroundResource(R.drawable.bg_szient_sumbit_action)
        }
    }
}
