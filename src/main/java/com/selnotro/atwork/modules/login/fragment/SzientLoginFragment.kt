/*
 * Shows the login screen and turns a token into a face login, whether it comes in the fragment
 * arguments or in a local broadcast. onViewCreated observes LoginTokenLiveData, builds the
 * protocol text and progress dialog, wires the click listeners, registers loginHandleReceiver and
 * may then start faceLogin at once. The receiver does the same for broadcast tokens and stays
 * registered until a phone-login click or onDestroy. Hidden gestures on the logo and the button
 * area expose version info, log upload and API settings. The companion opens a WeChat mini program
 * and, if WeChat has not come forward within 600 ms, opens WeChat by URI.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.HandlerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.asFunction
import com.selnotro.atwork.infrastructure.utils.extension.toBroadcastLoginToken
import com.selnotro.atwork.infrastructure.utils.extension.toBroadcastToken
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountHavingFaceAuthActivity
import com.selnotro.atwork.modules.login.activity.SzienPhoneLoginActivity
import com.selnotro.atwork.modules.login.model.LoginTokenLiveData
import com.selnotro.atwork.modules.szient.manager.faceLogin
import com.selnotro.atwork.modules.widget.util.WidgetTextClickable
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.getVersionInfo
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.w6s.ctxApp
import com.w6s.base.BasicApplication
import com.selnotro.atwork.modules.log.service.LoggerManager

/**
 * Serves as its own Observer<String> for LoginTokenLiveData, so onChanged receives every token
 * value set while the view lifecycle is active.
 */
class SzientLoginFragment : BackHandledFragment(), Observer<String> {

    /**
     * Created in initDatas, and faceLogin in both onViewCreated and the receiver uses it, so
     * initDatas must run before either can start a login.
     */
    private lateinit var progressDialogHelper : ProgressDialogHelper

    /**
     * Counts taps on rlMainBtnArea within one 2-second window and is reset to 0 when that window
     * ends.
     */
    internal var hackApiClickTimes = 0

    private var ivLogo: ImageView? = null
    private var szientBack: ImageView? = null
    private var tvLegalLogin: TextView? = null
    internal var tvApiSetting: TextView? = null
    private var rlPhoneNum: RelativeLayout? = null
    private var rlFaceAuth: RelativeLayout? = null
    internal var rlMainBtnArea: RelativeLayout? = null
    private var title: TextView? = null


    private var tvLoginProtocol: TextView? = null


    /**
     * Attached only to a span of the protocol text by initDatas, so it handles taps on those
     * characters and opens a non-shareable web page titled with R.string.new_register.
     */
    private val protocolClickListener = object : View.OnClickListener {

        override fun onClick(view: View) {
            val webViewAction = WebViewControlAction.newAction().setUrl("www.baidu.com")
                .setTitle(getString(R.string.new_register))
                .setNeedShare(false)
            startActivity(WebViewActivity.getIntent(mActivity, webViewAction))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.e("baseResp szientLoginFragment onCreate")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.e("baseResp szientLoginFragment onCreateView")
        return inflater.inflate(R.layout.fragment_szient_login, container, false)

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not leave duplicate observers.
        LoginTokenLiveData.getInstance().observe(viewLifecycleOwner, this)

        // Runs before registerListener and before the token check below, because faceLogin needs
        // progressDialogHelper to be initialized.
        initDatas()

        registerListener()

        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(loginHandleReceiver,
                IntentFilter("ACTION_LOGIN_RECEIVER")
            )
        }.asFunction()



        // Both token lookups read the same fragment arguments under the same action key.
        val token = arguments.toBroadcastToken("ACTION_LOGIN_RECEIVER")

        // A login token in the arguments means no face login is started here, even when a plain
        // token is also present.
        if (arguments.toBroadcastLoginToken("ACTION_LOGIN_RECEIVER") != null) {
            return
        } else
            if (!TextUtils.isEmpty(token)) {
                faceLogin(activity!!, token!!, progressDialogHelper)
            }





        LogUtil.e("baseResp szientLoginFragment onViewCreated")
    }

    override fun onStart() {
        super.onStart()

        LogUtil.e("baseResp szientLoginFragment onStart")
    }

    override fun onResume() {
        super.onResume()

        LogUtil.e("baseResp szientLoginFragment onResume")
    }

    override fun onPause() {
        super.onPause()

        LogUtil.e("baseResp szientLoginFragment onPause")
    }

    override fun onStop() {
        super.onStop()




    }

    /**
     * Fills the view fields used by initDatas and registerListener, whose ?. calls do nothing
     * while a field is still null.
     */
    override fun findViews(view: View?) {
        title = view?.findViewById(R.id.szient_title)
        szientBack = view?.findViewById(R.id.szient_back)
        tvApiSetting = view?.findViewById(R.id.tv_api_setting)
        rlMainBtnArea = view?.findViewById(R.id.rl_main_btn_area)
        rlFaceAuth = view?.findViewById(R.id.rl_face_auth)
        rlPhoneNum = view?.findViewById(R.id.rl_phone_num)
        // account login (password or face, as the account allows)
        view?.findViewById<View>(R.id.tv_account_login)?.setOnClickListener {
            startActivity(LoginWithAccountHavingFaceAuthActivity.getIntent(mActivity))
        }
        ivLogo = view?.findViewById(R.id.iv_login_user_avatar)
        tvLoginProtocol = view?.findViewById(R.id.tv_login_protocol)
        tvLegalLogin = view?.findViewById(R.id.tv_legal_login)
    }

    private fun initDatas() {
        title?.setText("登录")


        // Bound to mActivity, so the dialog belongs to the host activity rather than to this
        // fragment's view.
        progressDialogHelper = ProgressDialogHelper(mActivity)

        val tips = getString(R.string.szient_login_protocol)

        val ss = SpannableString(tips)
        // The clickable span covers characters 12 to 19 of the protocol string, so that string
        // must be at least 20 characters long or setSpan throws.
        ss.setSpan(WidgetTextClickable(context!!, protocolClickListener), 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvLoginProtocol?.setText(ss)
    }

    private fun registerListener() {

        ivLogo?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // The version dialog opens only when CommonUtil.isDoubleClick returns true for the
                // "appIcon" key; its dead button calls LoggerManager.shareLog.
                if (CommonUtil.isDoubleClick("appIcon")) {
                    AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.SIMPLE)
                            .setContent(getVersionInfo(mActivity))
                            .setContentSize(11)
                            .setContentTypeface(Typeface.MONOSPACE)
                            .setDeadBtnText("上传日志")
                            .setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {

                                override fun onClick(aai: AtworkAlertInterface) {
                                    LoggerManager.shareLog()
                                }

                            })
                            .show()
                }
            }

        })


        rlMainBtnArea?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // Only the first tap of a window schedules the reset. For example, a tap at 0 s
                // resets the count at 2 s, so ten taps before then reveal tvApiSetting, while
                // seven taps fall back to 0.
                if (hackApiClickTimes == 0) {
                    rlMainBtnArea?.postDelayed(Runnable { hackApiClickTimes = 0 }, 2000)
                }

                // After the tenth tap the count keeps rising until the reset, but the setting
                // stays visible because nothing hides it again.
                hackApiClickTimes++

                if (10 == hackApiClickTimes) {
                    tvApiSetting?.visibility = View.VISIBLE
                }
            }

        })


        tvApiSetting?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                ApiSettingActivity.startSetupApiSetting(mActivity)
            }

        })


        szientBack?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                finish()
            }

        })


        rlFaceAuth?.setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {

                Logger.e("{登录流程}", "{登录流程} 点击人脸")

                // The isAdded check comes before context!!, which would throw once the fragment is
                // detached.
                if (!isAdded) {
                    return
                }

                goToWeChatMiniProgrammAuth(context!!)
            }

        })


        rlPhoneNum?.setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {

                Logger.e("{登录流程}", "{登录流程} 手机登录")

                if (!isAdded) {
                    return
                }

                // The receiver is unregistered before opening phone login, so broadcast tokens no
                // longer start a face login from this screen.
                context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(loginHandleReceiver) }

                SzienPhoneLoginActivity.startActivity(context!!)
            }

        })


        tvLegalLogin?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (!isAdded) {
                    return
                }

                // Without routingId there is no property value to add, so the tap is ignored.
                if (BeeWorks.getInstance().config.beeWorksSzient.routingId == null) {
                    return
                }

                val url = UrlConstantManager.getInstance().getProtocolPrivacyUrl(ctxApp)

                // Appends &property= with the personal-policy value to the privacy URL; the
                // protocol-text listener below builds the same URL with agreementUser.
                var stringBuilder = StringBuffer(url)
                val routingId = BeeWorks.getInstance().config.beeWorksSzient.routingId
                stringBuilder.append("&property=" + routingId!!.policyPersonal)
                val webViewAction = WebViewControlAction.newAction()
                    .setUrl(stringBuilder.toString())
                    .setNeedShare(false)
                val intent = WebViewActivity.getIntent(activity, webViewAction)
                startActivity(intent)
            }

        })


        tvLoginProtocol?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (!isAdded) {
                    return
                }

                // In debug builds a tap on the protocol text opens the API settings instead of the
                // user agreement.
                if (BasicApplication.sIsDebug) {
                    ApiSettingActivity.startSetupApiSetting(mActivity)
                    return
                }


                if (BeeWorks.getInstance().config.beeWorksSzient.routingId == null) {
                    return
                }

                val url = UrlConstantManager.getInstance().getProtocolPrivacyUrl(ctxApp)

                var stringBuilder = StringBuffer(url)
                val routingId = BeeWorks.getInstance().config.beeWorksSzient.routingId
                stringBuilder.append("&property=" + routingId!!.agreementUser)
                val webViewAction = WebViewControlAction.newAction()
                    .setUrl(stringBuilder.toString())
                    .setNeedShare(false)
                val intent = WebViewActivity.getIntent(activity, webViewAction)
                startActivity(intent)


            }

        })
    }

    override fun onDestroy() {
        // Sets the shared token to an empty string, so an observer attached later starts from an
        // empty value.
        LoginTokenLiveData.getInstance().value = ""

        // Paired with the registration in onViewCreated and the one in the phone-login click.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(loginHandleReceiver) }
        super.onDestroy()
    }

    /**
     * Handles "ACTION_LOGIN_RECEIVER" broadcasts with the same rule as onViewCreated: a token from
     * the intent starts faceLogin only when the fragment arguments hold no login token.
     */
    private val loginHandleReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val token = intent.toBroadcastToken("ACTION_LOGIN_RECEIVER")
            // An empty token or a detached fragment is dropped before activity!! could fail.
            if (TextUtils.isEmpty(token) || !isAdded) {
                return
            }

            if (arguments.toBroadcastLoginToken("ACTION_LOGIN_RECEIVER") != null) {
                return
            } else {
                faceLogin(
                    activity!!,
                    token!!,
                    progressDialogHelper
                )
            }
        }
    }

    override fun onChanged(t: String?) {
        if(!TextUtils.isEmpty(t) && activity == null) {

        }
    }


    companion object {
        /**
         * Shows a toast and stops when WeChat is not installed; otherwise it asks for the release
         * build of the configured mini program.
         */
        fun goToWeChatMiniProgrammAuth(context: Context) {
            Logger.e("{粤信签小程序}", "{粤信签小程序} 开始跳转")

            val api = WXAPIFactory.createWXAPI(context, AtworkConfig.WX_APP_ID)
            if (!api.isWXAppInstalled) {
                AtworkToast.showToast(context.getString(R.string.wx_need_install))
                return
            }

            val miniProgrammReq = WXLaunchMiniProgram.Req().apply {
                userName = AtworkConfig.WX_USER_NAME
                path = AtworkConfig.WX_PAGE_PATH
                miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE  // 微信小程序正式版
            }

            // The fallback guard is armed only when the SDK reports that the request was sent.
            if (api.sendReq(miniProgrammReq)) {
                protectWxTrigger(context)
            }
        }

        private fun protectWxTrigger(context: Context) {
            // Only a LifecycleOwner context can report the pause, so other contexts get no
            // fallback.
            if (context is LifecycleOwner) {

                var jumpToWx = false
                // Bound to the calling thread's looper, which is the main thread when this is
                // reached from a click listener.
                val handler = Handler()

                val lifecycleProtector = object: LifecycleObserver {

                    // Flags the jump, cancels the pending fallback by its "protectWxTrigger" token
                    // and detaches itself, so later pauses are ignored.
                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    fun onPause() {
                        jumpToWx = true
                        handler.removeCallbacksAndMessages("protectWxTrigger")
                        (context as LifecycleOwner).lifecycle.removeObserver(this)
                    }
                }

                // if WeChat has not come to the front after the delay, open it directly
                HandlerCompat.postDelayed(handler, {

                    // The observer is removed in both paths, so it is never kept after the 600 ms
                    // window.
                    if (!jumpToWx) {
                        val uri = Uri.parse("weixin://")
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                        context.startActivity(intent)
                    }

                    (context as LifecycleOwner).lifecycle.removeObserver(lifecycleProtector)
                }, "protectWxTrigger", 600)

                (context as LifecycleOwner).lifecycle.addObserver(lifecycleProtector)
            }
        }


    }

}
