/*
 * A screen that asks for a new password and, when registering, also a real name and possibly an
 * organization name, then submits them and routes the user onward. Views are bound in findViews,
 * where the routing values come from the fragment arguments. onViewCreated then fills in the
 * password-strength prompt and attaches click handlers; those handlers read the lateinit views, so
 * findViews must already have run. Submitting goes through jumpMain, which chains three calls: set
 * the password, fetch the login user, and then, when organization applications are enabled, search
 * companies and either open the add-company screen or create a company. The permission helpers
 * collect the phone's contacts into the contacts field once READ_CONTACTS and READ_PHONE_STATE are
 * granted.
 */
package com.selnotro.atwork.modules.login.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.GetCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON
import com.selnotro.atwork.api.sdk.auth.model.UserRegistryRequestJson
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.PasswordStrength
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.login.model.MyContacts
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.login.util.BasePermissionHelperV2
import com.selnotro.atwork.modules.login.util.ContactUtils
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

/**
 * Host screen for the password and profile step; the flow it runs depends on the jumpType read
 * from the fragment arguments.
 */
class AddUserInfoFragment : BackHandledFragment() {

    var tvShowPrompt: TextView? = null
    var tvTitle: TextView? = null
    var titleBarCommonRightText: TextView? = null
    var tvDone: Button? = null
    var backBtn: ImageView? = null
    var llOrganizatioName: RelativeLayout? = null
    var llRealName: RelativeLayout? = null
    var etOrganizationName: EditText? = null
    var etRealName: EditText? = null
    private lateinit var etLoginPwd: EditText
    /**
     * Routing mode from the arguments; the code compares it with "TAG_TYPE_LOGIN" (password only)
     * and "TAG_TYPE_REGISTER" (name and organization fields too).
     */
    var jumpType: String = ""
    var pinCode: String = ""
    /**
     * Account name sent to the server; it is the value passed in as REGISTER_PHONE_NUMBER, so it
     * also fills the phone and client principal fields of the request.
     */
    var userName: String = ""
    var userInfo: User? = null
    var tvAddInfo: TextView? = null
    /**
     * Result of the company search in jumpMain, kept on the fragment so the success callback can
     * pick an entry from it.
     */
    var companys : ArrayList<CompanyItem>? = null
    var companyItem: CompanyItem? = null
    var attachedActivity: Activity? = null
    /**
     * Index of the company whose name exactly matches the typed organization name; -1 means no
     * exact match was found in the last search.
     */
    var tag_index = -1
    private lateinit var mIvPasswordShowOrHide: ImageView
    var atWorkDialog: AtworkAlertDialog? = null
    var intoAppDialog: AtworkAlertDialog? = null
    /**
     * Contacts read through ContactUtils once both permissions in permissList are granted; it
     * stays null until then.
     */
    var contacts: ArrayList<MyContacts>? = null
    /**
     * Request code passed to ActivityCompat.requestPermissions for the contact and phone-state
     * permissions.
     */
    val PERMISS_CONTACT = 1
    val permissList = arrayOf<String>(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)

    /**
     * Keeps the host activity so that dialogs, intents and the back action can use it later from
     * network callbacks.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_add_user_info, container, false)
    }

    /**
     * Fills the prompt text first, then wires the click handlers; both steps use views that
     * findViews has already bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }


    /**
     * Binds the views, reads the routing arguments, hides the fields the current mode does not
     * use, and installs text watchers that tint the Done button.
     */
    override fun findViews(view: View) {
        val titleBarCommon = view.findViewById<View>(R.id.title_bar)
        tvTitle = titleBarCommon.findViewById(R.id.title_bar_common_title)
        backBtn = titleBarCommon.findViewById(R.id.title_bar_common_back)
        etOrganizationName = view.findViewById(R.id.et_organization_name)
        etRealName = view.findViewById(R.id.et_real_name)
        etLoginPwd = view.findViewById(R.id.et_login_pwd)
        tvShowPrompt = view.findViewById(R.id.tv_show_prompt)
        tvDone = view.findViewById(R.id.tv_done)
        llOrganizatioName = view.findViewById(R.id.ll_organization_name)
        llRealName = view.findViewById(R.id.ll_real_name)
        tvAddInfo = view.findViewById(R.id.tv_add_info)
        mIvPasswordShowOrHide = view.findViewById(R.id.ivPwdInputShowOrHide)
        titleBarCommonRightText = view.findViewById(R.id.title_bar_common_right_text)
        titleBarCommonRightText?.visibility = View.VISIBLE
        titleBarCommonRightText?.text = getString(R.string.over_jump)
        // Each argument is cast straight to its type, so the four keys are expected to be present
        // in the arguments bundle.
        jumpType = arguments?.get("REGISTER_JUMP_TYPE") as String
        pinCode = arguments?.get("pin_code") as String
        userName = arguments?.get("REGISTER_PHONE_NUMBER") as String
        userInfo = arguments?.get("user_data") as User

        // In login mode only a new password is needed, so the organization and real-name rows are
        // hidden and the heading changes.
        if(!TextUtils.isEmpty(jumpType)){
            if(jumpType == "TAG_TYPE_LOGIN"){
                llOrganizatioName?.visibility = View.GONE
                llRealName?.visibility = View.GONE
                tvAddInfo?.text = getString(R.string.please_set_pwd)
            }
        }

        // When the domain does not allow organization applications, registration hides only the
        // organization row and still asks for a real name.
        if (!DomainSettingsManager.getInstance().handleOrgApplyFeature() && !TextUtils.isEmpty(jumpType)){
            if (jumpType == "TAG_TYPE_REGISTER"){
                llOrganizatioName?.visibility = View.GONE
            }
        }

        // Shows the eye icon only while the password has text, and recomputes whether the Done
        // button looks enabled.
        etLoginPwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mIvPasswordShowOrHide.visibility = if (!TextUtils.isEmpty(etLoginPwd.text.toString())) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                // In login mode a non-empty password is enough to enable Done; otherwise a real
                // name is also required. The strength prompt is hidden only while the button is
                // enabled.
                if(!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_LOGIN"){
                    if (!TextUtils.isEmpty(etLoginPwd.text.toString())){
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                        tvShowPrompt?.visibility = View.GONE
                    }else{
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        tvShowPrompt?.visibility = View.VISIBLE

                    }
                }else{
                    if (!TextUtils.isEmpty(etLoginPwd.text.toString())){
                        if (checkRealName(etRealName?.text.toString())){
                            tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                            tvShowPrompt?.visibility = View.GONE
                        }else{
                            tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                            tvShowPrompt?.visibility = View.VISIBLE
                        }
                    }else{
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        tvShowPrompt?.visibility = View.VISIBLE
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Mirrors the password watcher for name edits, so Done looks enabled only when both fields
        // have text; this watcher leaves the prompt's visibility unchanged.
        etRealName?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(etLoginPwd.text.toString())){
                    if (checkRealName(etRealName?.text.toString())){
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                    }else{
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    }
                }else{
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Puts the password rule text that matches the domain's configured strength into the prompt.
     */
    fun initDatas(){
        tvShowPrompt?.text = getString(getPwdWithStrengthTip())
    }

    /**
     * Maps the domain's password strength to a string resource: WEAK and STRONG get their own
     * tips, and any other value falls back to the middle-level tip.
     */
    private fun getPwdWithStrengthTip(): Int{
        return if (PasswordStrength.WEAK == DomainSettingsManager.getInstance().handlePasswordStrength()) {
            R.string.pwd_weak_level_tip
        } else if (PasswordStrength.STRONG == DomainSettingsManager.getInstance().handlePasswordStrength()) {
            R.string.pwd_strong_level_tip
        } else {
            R.string.pwd_middle_level_tip
        }
    }

    /**
     * A real name counts as valid as soon as it is non-empty; whitespace alone passes this check.
     */
    fun checkRealName(name: String): Boolean{
        return !TextUtils.isEmpty(name)
    }
    /**
     * Wires back, skip, show/hide password and Done. Skip and Done both end in jumpMain once the
     * permission helper's callback runs.
     */
    fun registerListener(){

        backBtn?.setOnClickListener {
            onBackPressed()
        }

        // Skip calls jumpMain(false), which sends an empty password and uses the user name as the
        // display name.
        titleBarCommonRightText?.setOnClickListener {
            BasePermissionHelperV2.requestPermissions(mActivity) {
                jumpMain(false)
            }
        }

        // Toggles between masked and plain text by comparing the exact inputType value. After each
        // change the app typeface is applied again and the cursor is put back at the end of the
        // text.
        mIvPasswordShowOrHide.setOnClickListener {
            if (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD == etLoginPwd.inputType) {
                mIvPasswordShowOrHide.setImageResource(R.mipmap.icon_open_eye)
                etLoginPwd.inputType = InputType.TYPE_CLASS_TEXT
                etLoginPwd.setAppTypeFace()
                etLoginPwd.setSelection(etLoginPwd.text.length)
            } else {
                mIvPasswordShowOrHide.setImageResource(R.mipmap.icon_close_eye)
                etLoginPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etLoginPwd.setAppTypeFace()
                etLoginPwd.setSelection(etLoginPwd.text.length)
            }
        }

        // Validates the form before submitting. In register mode, the organization name must have
        // at least 3 words when applications are enabled, and a real name is required in either
        // case. The password must then match one of the domain's regexes.
        tvDone?.setOnClickListener {
            var confirmPassword: String = etLoginPwd.text.toString()
            val orgName = etOrganizationName?.text.toString()
            if(!TextUtils.isEmpty(jumpType)){
                if(jumpType == "TAG_TYPE_REGISTER"){
                    if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                        // StringUtils.getWordCount decides the length here, not the raw character
                        // count; a count of 2 shows the full-organization-name toast and stops.
                        val berTooShort = StringUtils.getWordCount(orgName)<3
                        if (berTooShort) {
                            AtworkToast.showToast(resources.getString(R.string.input_full_organization_name))
                            return@setOnClickListener
                        }
                    }
                    val realName = etRealName?.text.toString()
                    if(TextUtils.isEmpty(realName)){
                        AtworkToast.showToast(resources.getString(R.string.input_real_name))
                        return@setOnClickListener
                    }
                }

            }
            val isUsable = checkRegex(confirmPassword)
            if (!isUsable) {
                AtworkToast.showToast(resources.getString(R.string.input_pwd_rule))
                return@setOnClickListener
            } else {

                // Registration with organization applications enabled also starts the contact
                // permission request before submitting; every other path submits directly after
                // the permission helper.
                if (!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_REGISTER" && DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                    addPermissByPermissionList(activity, permissList, PERMISS_CONTACT)
                    BasePermissionHelperV2.requestPermissions(mActivity) {
                        jumpMain(true)
                    }

                } else {
                    BasePermissionHelperV2.requestPermissions(mActivity) {
                        jumpMain(true)
                    }

                }
            }//end isUsable
        }


    }

    /**
     * Returns true as soon as the whole password matches any one regex from the domain settings;
     * an empty regex list rejects every password. matches() requires a full match, not just a
     * substring.
     */
    fun checkRegex(confirmPassword: String): Boolean {
        var regexList = DomainSettingsManager.getInstance().handlePasswordRegex()
        for(i in regexList){
            val check = i.toRegex().matches(confirmPassword)
            if(check){
                return true
            }
        }
        return false
    }

    /**
     * Submits the registry request and decides where to go next. isResetPwd is false for skip (no
     * password, name falls back to userName) and true for Done. The loading dialog is dismissed on
     * every branch that leaves the screen or reports an error.
     */
    fun jumpMain(isResetPwd: Boolean){
        val loadingDialogHelper = ProgressDialogHelper(attachedActivity)
        loadingDialogHelper.show()
        // Stored login data is cleared before the request so that nothing left from an earlier
        // session is mixed with the new token.
        LoginUserInfo.getInstance().clear(context)
        PersonalShareInfo.getInstance().clear()
        var request = UserRegistryRequestJson()
        request.mPinCode = pinCode
        request.mDomainId = AtworkConfig.DOMAIN_ID
        // Skipping sends an empty password; only the Done path sends the typed one.
        request.mPassword = if(isResetPwd) etLoginPwd.text.toString() else ""
        request.mUsername = userName
        request.mPhone = userName
        // The display name is the typed real name when submitting with a non-empty name; otherwise
        // it is the user name. For example, an empty name field with user name 13800000000 sends
        // 13800000000 as the name.
        request.mName = if(isResetPwd && !TextUtils.isEmpty(etRealName?.text.toString())) etRealName?.text.toString() else userName
        request.mDeviceId = AtworkConfig.DEVICE_ID
        request.mDevicePlatform = "Android"
        request.mProductVersion = AppUtil.getVersionName(ctxApp)
        request.mSystemModel = Build.MODEL
        request.mSystemVersion = Build.VERSION.RELEASE
        request.mChannelId = BasicNotificationManager.DEFAULT_CHANNEL_ID
        request.mChannelVendor = RomUtil.getRomChannel()
        request.mDeviceName = DeviceUtil.getShowName()
        request.mDeviceSystemInfo = "Android ${Build.VERSION.RELEASE}"
        request.mClientPrincipal = userName
        // The password goes in plain form with mEncrypt false, and device authentication is
        // requested together with the registration.
        request.mEncrypt = false
        request.mDeviceAuthenticate = true
        LoginService(ctxApp).setPassWordByUser(request, object : BaseCallBackResultListener {
            override fun onSuccess(result: HttpResult?) {

                // The response is cast to a login token. It is saved only after the shared login
                // data is cleared again, then used to fetch the full user.
                val result = result?.resultResponse
                val token = result as LoginTokenResponseJSON
                LoginUserInfo.getInstance().clear(context)
                PersonalShareInfo.getInstance().clear()
                token.saveToShared(context)

                UserManager.getInstance().asyncFetchLoginUserFromRemote(activity,object : UserAsyncNetService.OnQueryUserListener {
                    override fun onSuccess(loginUser: User) {
                        // Records the basic identity of the fetched user before any navigation, so
                        // later screens can read the logged-in user.
                        LoginUserInfo.getInstance().setLoginUserBasic(activity,loginUser.mUserId,loginUser.mDomainId,null,loginUser.mUsername,loginUser.mName,loginUser.mAvatar,loginUser.mSignature)
                        // Skip and login mode both go straight to the main screen. Only
                        // registration through Done continues on to the company handling.
                        if (!isResetPwd){
                            loadingDialogHelper.dismiss()
                            val intent = Intent(attachedActivity, MainActivity::class.java)
                            startActivity(intent)
                            return
                        }
                        if (!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_LOGIN") {
                            loadingDialogHelper.dismiss()
                            val intent = Intent(attachedActivity, MainActivity::class.java)
                            startActivity(intent)
                            return
                        }
                        if (DomainSettingsManager.getInstance().handleOrgApplyFeature()){
                            // Searches companies by the typed organization name, asking for the
                            // first 100 results with mTime set to the current time.
                            val request = GetCompanyRequestJson()
                            request.mQuery = etOrganizationName?.text.toString()
                            request.mTime = System.currentTimeMillis().toString()

                            request.limit = 100
                            request.skip = 0

                            LoginService(ctxApp).getCompanyList(request,object : BaseCallBackResultListener{
                                override fun onSuccess(result: HttpResult?) {
                                    val companyListResponse = result?.resultResponse
                                    val companyListResponseJson = companyListResponse as CompanyListResponseJson
                                    companys = companyListResponseJson.mCompanyList as ArrayList<CompanyItem>?
                                    companys?.let {
                                        // With at least one result, an exact name match is
                                        // preferred and the first entry is the fallback. For
                                        // example, results [Alpha, Beta] with input Beta give
                                        // tag_index 1, while input Gamma leaves -1 and picks index
                                        // 0.
                                        if (companys!!.size > 0) {
                                            tag_index = -1
                                            for (i in 0 until companys!!.size) {
                                                if (companys?.get(i)?.name == etOrganizationName?.text.toString()) {
                                                    tag_index = i
                                                    break
                                                }
                                            }
                                            companyItem = companys?.get(if (tag_index == -1) 0 else tag_index) as CompanyItem

                                            // Bundles the chosen company with the user's details
                                            // for the add-company screen, which reads it under
                                            // AddUserInfoActivity.ADD_COMPANY_INFO.
                                            val addCompanyBean = AddCompanyBean()

                                            addCompanyBean.companyName = companyItem?.name
                                            addCompanyBean.companyCode = companyItem?.org_code
                                            addCompanyBean.companyId = companyItem?.id
                                            addCompanyBean.avatar = loginUser.mAvatar
                                            addCompanyBean.userName = userName
                                            addCompanyBean.phone = addCompanyBean.userName
                                            addCompanyBean.realName = etRealName?.text.toString()
                                            addCompanyBean.companyCreator = companyItem?.owner_name
                                            addCompanyBean.companyNameUser = etOrganizationName?.text.toString()

                                            val intent = Intent(attachedActivity, AddCompanyActivity::class.java)
                                            intent.putExtra(AddUserInfoActivity.ADD_COMPANY_INFO,addCompanyBean)
                                            startActivity(intent)
                                            loadingDialogHelper.dismiss()
                                            return
                                        }
                                    }
                                    // An empty or null result list reaches this point; what
                                    // happens next depends on whether the domain lets the user
                                    // create an organization.
                                    if (!DomainSettingsManager.getInstance().handleOrgApplyFeature()){
                                        return
                                    }
                                    // Without create permission, a dialog says no company was
                                    // found. Both buttons clear the login data and close the IM
                                    // socket, but only the bright button opens the main screen.
                                    if (!DomainSettingsManager.getInstance().handleOrgCreatePermission()){

                                        loadingDialogHelper.dismiss()
                                        intoAppDialog = AtworkAlertDialog(attachedActivity, AtworkAlertDialog.Type.CLASSIC)
                                        intoAppDialog?.setContent(resources.getString(R.string.check_company_name))
                                        intoAppDialog?.setTitleText(resources.getString(R.string.no_find_company))
                                        intoAppDialog?.setBrightBtnText(resources.getString(R.string.btn_into_app))
                                        intoAppDialog?.show()
                                        intoAppDialog?.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                                            override fun onClick(aai: AtworkAlertInterface) {
                                                LoginUserInfo.getInstance().clear(mActivity)
                                                ImSocketService.closeConnection()
                                                intoAppDialog?.dismiss()

                                            }
                                        })
                                        intoAppDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                            override fun onClick(aai: AtworkAlertInterface) {
                                                LoginUserInfo.getInstance().clear(mActivity)
                                                ImSocketService.closeConnection()
                                                intoAppDialog?.dismiss()

                                                val intent = Intent(attachedActivity, MainActivity::class.java)
                                                startActivity(intent)
                                            }
                                        })



                                    }else{
                                        //createCompany
                                        val request = CreateCompanyRequestJson()
                                        request.mName = etOrganizationName?.text.toString()
                                        request.mSn = "sn"
                                        request.mTel = "tel"
                                        request.mLogo = ""
                                        request.mSerialNo = "serialNo"
                                        request.mEnName = ""
                                        request.mTwName = ""
                                        // With create permission, a company is created under the
                                        // typed name, with fixed values for the other fields. On
                                        // success the user goes to the main screen.
                                        LoginService(ctxApp).createCompany(request,object : BaseNetWorkListener<CreateOrgResponse>{
                                            override fun onSuccess(response: CreateOrgResponse) {
                                                loadingDialogHelper.dismiss()
                                                AtworkToast.showToast(resources.getString(R.string.create_success))
                                                val intent = Intent(attachedActivity, MainActivity::class.java)
                                                startActivity(intent)
                                            }

                                            // Failures close the loading dialog and show the
                                            // server message only when one was given; an empty
                                            // message leaves the user on this screen with no
                                            // toast.
                                            override fun networkFail(errorCode: Int, errorMsg: String?) {
                                                loadingDialogHelper.dismiss()
                                                if (!StringUtils.isEmpty(errorMsg)) {
                                                    AtworkToast.showToast(errorMsg)
                                                    return
                                                }
                                            }
                                        })
                                    }
                                }
                                // A failed company search is handled the same way as the other
                                // failures: close the dialog, and show a toast only when there is
                                // a message.
                                override fun networkFail(errorCode: Int, errorMsg: String?) {
                                    loadingDialogHelper.dismiss()
                                    if (!StringUtils.isEmpty(errorMsg)) {
                                        AtworkToast.showToast(errorMsg)
                                        return
                                    }
                                }
                            })
                        }else{
                            // Without organization applications, registration ends on the main
                            // screen after the user has been fetched.
                            loadingDialogHelper.dismiss()
                            val intent = Intent(attachedActivity, MainActivity::class.java)
                            startActivity(intent)

                        }

                    }

                    // If fetching the user fails after the token was saved, the saved token stays
                    // in place and the user stays on this screen.
                    override fun networkFail(errorCode: Int, errorMsg: String) {
                        loadingDialogHelper.dismiss()
                        if (!StringUtils.isEmpty(errorMsg)) {
                            AtworkToast.showToast(errorMsg)
                            return
                        }
                    }


                })


            }

            // A failed registry request closes the loading dialog and shows the server message
            // when present.
            override fun networkFail(errorCode: Int, errorMsg: String?) {
                loadingDialogHelper.dismiss()
                if (!StringUtils.isEmpty(errorMsg)) {
                    AtworkToast.showToast(errorMsg)
                    return
                }
            }
        })

    }

    /**
     * Back closes the whole host activity and reports the event as handled.
     */
    override fun onBackPressed(): Boolean {
        attachedActivity?.finish()
        return true
    }

    /**
     * On Android 6.0 (API 23) and newer, collects the permissions not yet granted. If none are
     * missing, the contacts are read right away; otherwise only the missing ones are requested. On
     * older versions nothing happens.
     */
    fun addPermissByPermissionList(activity: Activity?, permissions: Array<String>, request: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions_list = ArrayList<String>()
            for (i in permissions.indices) {
                if (ContextCompat.checkSelfPermission(activity!!, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissions_list.add(permissions[i])
                }
            }
            if (permissions_list.isEmpty()) {//未授予的权限为空，表示都授予了
                contacts = ContactUtils.getAllContacts(this.activity)
            } else {//请求权限方法
                val permission = permissions_list.toTypedArray()//将List转为数组
                ActivityCompat.requestPermissions(activity!!, permission, request)
            }
        }
    }

    /**
     * Every request code is handled the same way. A single denial counts as refusal, and an empty
     * result array counts as granted and reads the contacts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var realGranted = true
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                realGranted = false
                break
            }
        }
        if (realGranted) {
            contacts = ContactUtils.getAllContacts(activity)
        } else {
            // Only the first requested permission is passed on to decide whether the settings
            // dialog is shown.
            dealwithPermiss(activity!!, permissions[0])
        }
    }

    /**
     * When the system will not show a rationale for a denied permission, this shows a dialog
     * explaining how to grant it. Its bright button checks and requests the permissions again
     * through addPermissByPermissionList.
     */
    fun dealwithPermiss(context: Activity, permission: String?) {
        //如果 permission 不被授予且被禁止点双选时
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission!!)) {
            atWorkDialog = AtworkAlertDialog(attachedActivity, AtworkAlertDialog.Type.CLASSIC)
            atWorkDialog?.setContent(resources.getString(R.string.set_root_cotent))
            atWorkDialog?.setTitleText(resources.getString(R.string.set_root_title))
            atWorkDialog?.show()
            atWorkDialog?.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                override fun onClick(aai: AtworkAlertInterface) {
                    atWorkDialog?.dismiss()
                }
            })

            atWorkDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(aai: AtworkAlertInterface) {
                    atWorkDialog?.dismiss()
                    addPermissByPermissionList(activity, permissList, PERMISS_CONTACT)

                }
            })

        }//endif
    }

}
