/*
 * Runs the SMS-code step of phone sign-in or sign-up, chosen by the tag type in the fragment
 * arguments. It requests a code as soon as the view exists, then submits the typed code together
 * with the phone number and device id. For login, and for register when the returned user has no
 * id, the user and pin code from the response are forwarded to AddUserInfoActivity. For register,
 * a user with an id instead gets a dialog that offers to go to login. A one-thread scheduler
 * drives a 60-second countdown that keeps the get-code button disabled after each successful send;
 * onDestroy stops it for good.
 */
package com.selnotro.atwork.modules.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryRequestJson
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryResponseJson
import com.selnotro.atwork.api.sdk.auth.model.PhoneSecureCodeRequestJson
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.activity.LoginActivity
import com.selnotro.atwork.modules.login.activity.ReceiveVerifyCodeActivity
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RegisterNextFragment : BackHandledFragment() {

    var etPhoneNumSmsCode: EditText? = null
    var tvCannotGetVerifyCode: TextView? = null
    var tvNext: Button? = null
    var tvGetCode: TextView? = null
    var tvRegisterPhone: TextView? = null
    var backBtn: ImageView? = null
    /**
     * Starts empty but is overwritten in findViews by the argument value, which is null when the
     * key is absent.
     */
    var tagType: String? = ""
    var phone: String? = ""
    /**
     * Set in onAttach and used as the context for intents, dialogs and progress helpers, and to
     * post countdown ticks to the UI thread; while null, ticks do nothing.
     */
    var activity: Activity? = null
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    var atWorkDialog: AtworkAlertDialog? = null
    var tvTitle: TextView? = null

    /**
     * One thread, so countdown ticks never run in parallel.
     */
    private val timeCountDownService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Seconds left before the get-code button is enabled again.
     */
    private var timeLeft: Int = 0
    /**
     * Non-null only while a countdown runs; the final tick cancels it and clears it.
     */
    private var timeCountDownScheduledFuture: ScheduledFuture<*>? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_register_next, container, false)

    /**
     * Calling sendVerifyCode here requests a code every time the view is created, without a tap.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
        sendVerifyCode()
    }

    override fun findViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.title_bar)

        // The title and back views are looked up inside the included title bar, not the root view.
        tvTitle = titleBar?.findViewById<View>(R.id.title_bar_common_title) as TextView?

        backBtn = titleBar?.findViewById<View>(R.id.title_bar_common_back) as ImageView?

        tvCannotGetVerifyCode = view?.findViewById(R.id.tv_cannot_get_verify_code)
        tvNext = view?.findViewById(R.id.tv_next)
        tvGetCode = view?.findViewById(R.id.tv_get_code)
        tvRegisterPhone = view?.findViewById(R.id.tv_register_phone)
        etPhoneNumSmsCode = view?.findViewById(R.id.et_phone_num_sms_code)

        // Both values come from the fragment arguments under the companion keys; a null tagType
        // matches neither branch in the submit callback, so only the progress dialog is dismissed.
        tagType = arguments?.get(TAG_TYPE) as String?
        phone = arguments?.get(REGISTER_PHONE_NUMBER) as String?

        tvRegisterPhone?.apply { text = getString(R.string.area_code) + " " + phone }

        // Keeps the next button's enabled state and background in step with whether any code has
        // been typed.
        etPhoneNumSmsCode?.apply {
            addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // An empty field disables the button and shows the gray background; any
                    // character enables it with the normal background.
                    tvNext?.apply { isEnabled = !TextUtils.isEmpty(etPhoneNumSmsCode?.text.toString()) }

                    if (TextUtils.isEmpty(etPhoneNumSmsCode?.text.toString())) {
                        tvNext?.apply { setBackgroundResource(R.drawable.bg_register_next_gray) }
                    } else {
                        tvNext?.apply { setBackgroundResource(R.drawable.bg_register_next) }
                    }
                }
            })
        }

    }

    fun initDatas() {

    }

    fun registerListener() {
        backBtn?.apply {
            setOnClickListener { onBackPressed() }
        }

        tvCannotGetVerifyCode?.apply {
            setOnClickListener() {
                val intent = Intent(activity, ReceiveVerifyCodeActivity::class.java)
                startActivity(intent)

            }
        }

        // A code must be non-empty and at least 3 characters long: "12" only shows the tip toast,
        // while "1234" sends the request.
        tvNext?.setOnClickListener {
            if (!TextUtils.isEmpty(etPhoneNumSmsCode?.text.toString()) && etPhoneNumSmsCode?.text.toString().length >= 3) {
                val helper = ProgressDialogHelper(activity)
                helper.show()
                val preUserRegistyRequestJson = PreUserRegistryRequestJson()
                preUserRegistyRequestJson.mDomainId = AtworkConfig.DOMAIN_ID
                preUserRegistyRequestJson.mIp = AtworkConfig.getDeviceId()
                preUserRegistyRequestJson.mSecureCode = etPhoneNumSmsCode?.text.toString()
                preUserRegistyRequestJson.mUsername = phone
                // The progress dialog stays up until either callback dismisses it.
                LoginService(ctxApp).requestPhoneCodeLogin(preUserRegistyRequestJson, object : BaseNetWorkListener<PreUserRegistryResponseJson> {
                    override fun onSuccess(result: PreUserRegistryResponseJson) {
                        val user = result.mResult.mUser


                        // Login mode always forwards the returned user, whether or not it already
                        // has an id.
                        if (tagType == TAG_TYPE_LOGIN) {
                            val intent = Intent(activity, AddUserInfoActivity::class.java)
                            val bundle = Bundle()
                            // 携带信息为 tagType `手机号` `验证码` `user`
                            bundle.putString(REGISTER_JUMP_TYPE, TAG_TYPE_LOGIN)
                            bundle.putString(REGISTER_PHONE_NUMBER, phone)
                            bundle.putString(REGISTER_PIN_CODE, result.mResult.mPinCode)
                            bundle.putParcelable(REGISTER_USER_DATA, user)

                            intent.putExtras(bundle)
                            startActivity(intent)

                        } else if (tagType == TAG_TYPE_REGISTER) {
                            // 被注册手机号已经存在
                            if (!TextUtils.isEmpty(user.mUserId)) {
                                // In register mode, a non-empty user id means the phone already
                                // has an account, so a dialog is shown instead of continuing.
                                atWorkDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                                atWorkDialog?.setContent(resources.getString(R.string.account_exists_show))
                                atWorkDialog?.setTitleText(resources.getString(R.string.account_exists))
                                atWorkDialog?.show()
                                // The dim button only closes the dialog and leaves the user on
                                // this screen.
                                atWorkDialog?.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                                    override fun onClick(aai: AtworkAlertInterface) {
                                        atWorkDialog?.dismiss()
                                    }
                                })

                                // The bright button swaps this flow for the login screen and
                                // finishes the current one.
                                atWorkDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                    override fun onClick(aai: AtworkAlertInterface) {
                                        atWorkDialog?.dismiss()
                                        val loginIntent = LoginActivity.getLoginIntent(context)
                                        startActivity(loginIntent)
                                        finish()
                                    }
                                })

                                // 未注册
                            } else {
                                val intent = Intent(activity, AddUserInfoActivity::class.java)
                                val bundle = Bundle()
                                // 携带信息为 tagType `手机号` `验证码` `user`
                                bundle.putString(REGISTER_JUMP_TYPE, TAG_TYPE_REGISTER)
                                bundle.putString(REGISTER_PHONE_NUMBER, phone)
                                bundle.putString(REGISTER_PIN_CODE, result.mResult.mPinCode)
                                bundle.putParcelable(REGISTER_USER_DATA, user)

                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        }
                        // Reached after whichever branch ran, including when tagType matches
                        // neither constant.
                        helper.dismiss()
                    }

                    // A failure only hides progress; a toast appears just when the server message
                    // is non-empty.
                    override fun networkFail(errorCode: Int, errorMsg: String?) {
                        helper.dismiss()
                        if (!StringUtils.isEmpty(errorMsg)) {
                            AtworkToast.showToast(errorMsg)
                        }
                    }
                })
            } else {
                // Shown for both an empty field and one shorter than 3 characters.
                AtworkToast.showToast(resources.getString(R.string.input_secure_code_tips))
            }
        }

        // The button can only be tapped when no countdown is running, because startTimeCountDown
        // disables it until zero.
        tvGetCode?.apply {
            setOnClickListener() {
                sendVerifyCode()
            }
        }

    }

    /**
     * Requests a 4-digit code for the phone read from the arguments; a successful send starts the
     * countdown.
     */
    private fun sendVerifyCode() {
        val helper = ProgressDialogHelper(activity)
        helper.show()
        val phoneSecureCodeRequestJson = PhoneSecureCodeRequestJson()
        phoneSecureCodeRequestJson.mDomainId = AtworkConfig.DOMAIN_ID
        // 4位验证码
        phoneSecureCodeRequestJson.mBit = 4

        // 验证码发送后冻结时间, 单位：秒
        phoneSecureCodeRequestJson.mFrozenSeconds = 60L

        // 验证码有效时间, 单位：秒
        phoneSecureCodeRequestJson.mSurvivalSeconds = 300L
        phoneSecureCodeRequestJson.mType = "phone"

        phoneSecureCodeRequestJson.checkIn = true

        phoneSecureCodeRequestJson.mAddresser = AtworkConfig.getDeviceId()
        phoneSecureCodeRequestJson.mSubsystem = AppUtil.getAppName(ctxApp)
        // The qualified this picks the fragment's phone field rather than any similarly named
        // member of the request object.
        phoneSecureCodeRequestJson.mRecipient = this@RegisterNextFragment.phone

        LoginService(ctxApp).requestPhoneSecureCode(phoneSecureCodeRequestJson, object : BaseCallBackNetWorkListener {

            // Only a successful send starts the countdown, so after a failure the get-code button
            // stays usable for a retry.
            override fun onSuccess() {
                helper.dismiss()
                toast(R.string.secure_code_sent_successfully)
                startTimeCountDown()
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                helper.dismiss()
                if (!StringUtils.isEmpty(errorMsg)) {
                    AtworkToast.showToast(errorMsg)
                }
            }
        })
    }

    /**
     * Disables the get-code button and shows 60 seconds; each following tick lowers the count by
     * one.
     */
    private fun startTimeCountDown() {
        // After onDestroy shuts the executor down, scheduling would throw
        // RejectedExecutionException, so this returns early instead.
        if (timeCountDownService.isShutdown) return
        timeLeft = 60
        tvGetCode?.apply { setText(String.format(getString(R.string.sms_send_time), timeLeft)) }
        tvGetCode?.alpha = 0.5f
        tvGetCode?.isEnabled = false

        // ticks once per second; the view updates run on the UI thread
        timeCountDownScheduledFuture = timeCountDownService.scheduleAtFixedRate({
            // The decrement and the text change run together on the UI thread. Starting from 60,
            // the first tick a second later shows 59, and the sixtieth tick reaches 0.
            activity?.runOnUiThread {
                timeLeft--

                tvGetCode?.apply { text = String.format(context.getString(R.string.sms_send_time), timeLeft) }

                // At zero the countdown text is replaced by the re-send label and the button
                // becomes fully opaque and clickable again.
                if (timeLeft == 0) {
                    tvGetCode?.setText(R.string.re_send_secure_code)

                    tvGetCode?.alpha = 1.0f

                    tvGetCode?.isEnabled = true

                    // Cancelling from inside its own task stops any further ticks; clearing the
                    // field marks that no countdown is running.
                    timeCountDownScheduledFuture?.cancel(true)
                    timeCountDownScheduledFuture = null
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS)
    }

    override fun onDestroy() {
        // a tick after the screen has gone would find no context
        timeCountDownScheduledFuture?.cancel(true)
        // Stops the single worker thread; from here on startTimeCountDown returns without
        // scheduling.
        timeCountDownService.shutdownNow()
        super.onDestroy()
    }

    /**
     * Back, from the system or the title-bar button, finishes the whole host activity and returns
     * true.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * The phone number key is read from the incoming arguments and also written to the
     * AddUserInfoActivity extras, together with the jump type, pin code and user keys.
     */
    companion object {
        const val REGISTER_USER_DATA = "user_data"
        const val REGISTER_PIN_CODE = "pin_code"
        const val REGISTER_PHONE_NUMBER = "REGISTER_PHONE_NUMBER"
        const val REGISTER_JUMP_TYPE = "REGISTER_JUMP_TYPE"
        const val TAG_TYPE = "tag_type"
        const val TAG_TYPE_LOGIN = "TAG_TYPE_LOGIN"
        const val TAG_TYPE_REGISTER = "TAG_TYPE_REGISTER"
    }
}
