/*
 * Shows one company, taken from an AddCompanyBean in the fragment arguments, and lets the user
 * join it or take a second action whose label and effect depend on the jump type and the domain
 * settings. findViews reads the arguments, fills the labels and requests the member count.
 * registerListener then wires the back, join and select/enter/create buttons. Every network action
 * shows a ProgressDialogHelper and dismisses it in both the success and failure callbacks.
 * jumpType holds "TAG_TYPE_REGISTER" unless the arguments say otherwise; "TAG_TYPE_LOGIN" turns
 * the second button into a plain close.
 */
package com.selnotro.atwork.modules.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.AddCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.GetCountsJson
import com.selnotro.atwork.api.sdk.auth.model.GetCountsRequestJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.google.gson.Gson
import com.w6s.ctxApp

import org.json.JSONObject

class AddCompanyFragment : BackHandledFragment() {
    /**
     * Host activity cached in onAttach and used as the context for progress dialogs, alert dialogs
     * and MainActivity intents; it stays null until the fragment is attached.
     */
    var activity: Activity? = null
    var tvTitle: TextView? = null
    var backBtn: ImageView? = null
    var tvNext: Button? = null
    var tvCompanyName: TextView? = null
    var tvCreator: TextView? = null
    var tvIntoMain: TextView? = null
    var tvIntoOrCreate: TextView? = null
    var tvMember: TextView? = null
    var tvAddCompanyTitle: TextView? = null
    /**
     * Replaced by the "REGISTER_JUMP_TYPE" argument when one is given; "TAG_TYPE_LOGIN" selects
     * the login branches, and any other value selects the register branches.
     */
    var jumpType = "TAG_TYPE_REGISTER"
    var returnBack = false
    var companyName = ""
    var companyCreator = ""
    /**
     * Read from the arguments under AddUserInfoActivity.ADD_COMPANY_INFO; when it is null the
     * labels keep their layout text and the request fields are sent as null.
     */
    var addBean: AddCompanyBean? = null
    /**
     * Held in a field so the dialog's own button listeners can dismiss it.
     */
    var showAppDialog: AtworkAlertDialog? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_company, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    /**
     * Besides finding views, loads the arguments, sets the label texts and starts the member count
     * request, so a progress dialog appears as soon as the views are bound.
     */
    override fun findViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.title_bar)
        tvTitle = titleBar?.findViewById(R.id.title_bar_common_title)
        backBtn = titleBar?.findViewById(R.id.title_bar_common_back)
        tvNext = view?.findViewById(R.id.tv_next)
        tvCompanyName = view?.findViewById(R.id.tv_company_name)
        tvCreator = view?.findViewById(R.id.tv_creator)
        tvIntoMain = view?.findViewById(R.id.tv_into_main)
        tvIntoOrCreate = view?.findViewById(R.id.tv_into_or_create)
        tvMember = view?.findViewById(R.id.tv_member)
        tvAddCompanyTitle = view?.findViewById(R.id.tv_add_company_title)

        tvAddCompanyTitle?.text = getString(R.string.could_your_company)

        addBean = arguments?.getParcelable(AddUserInfoActivity.ADD_COMPANY_INFO)
        // The cast needs this argument to be a String; any other type throws here.
        if (arguments?.get("REGISTER_JUMP_TYPE") != null) {
            jumpType = arguments?.get("REGISTER_JUMP_TYPE") as String
        }

        addBean?.run {
            tvCompanyName?.text = getCompanyName()
            // The creator label is the company_creator string with the bean's creator name
            // appended, with no separator added.
            tvCreator?.text = StringBuilder().append(resources.getString(R.string.company_creator)).append(getCompanyCreator()).toString()
        }

        // Example: with "TAG_TYPE_LOGIN" the label is select_company; otherwise, with the apply
        // feature on and no create permission it is into_app, and in every other case it is
        // create_company.
        when (jumpType == "TAG_TYPE_LOGIN") {
            true -> {
                tvIntoOrCreate?.text = resources.getString(R.string.select_company)
            }
            false -> {
                if (DomainSettingsManager.getInstance().handleOrgApplyFeature() && !DomainSettingsManager.getInstance().handleOrgCreatePermission()) {
                    tvIntoOrCreate?.text = resources.getString(R.string.into_app)
                } else {
                    tvIntoOrCreate?.text = resources.getString(R.string.create_company)
                }
            }
        }
        // fetch the member count of the company
        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()
        val requestJson = GetCountsRequestJson()
        // The company code identifies which company's counts are fetched.
        requestJson.mId = addBean?.companyCode
        requestJson.mRecFetch = true
        LoginService(ctxApp).getCompanyNumber(requestJson, object : BaseCallBackResultListener {

            override fun onSuccess(result: HttpResult?) {
                // The response body is JSON whose "result" field holds another JSON string, which
                // Gson decodes into GetCountsJson.
                val obj = JSONObject(result?.result)
                val content = obj.getString("result").toString()
                val resultJson = Gson().fromJson(content, GetCountsJson::class.java)
                // Example: an employee count of 12 gives "12" followed directly by the
                // company_added string.
                tvMember?.text = "${resultJson.getmEmployeeCount()}" + "${resources.getString(R.string.company_added)}"
                progressDialogHelper?.dismiss()
            }

            override fun networkFail(errorCode: Int, error: String?) {
                progressDialogHelper?.dismiss()
                // On failure the dialog closes and error display is left to ErrorHandleUtil; the
                // member label keeps its layout text.
                ErrorHandleUtil.handleError(errorCode, error)

            }
        })
    }

    fun registerListener() {

        // Routed through onBackPressed so the back arrow and the system back key both finish the
        // host activity.
        backBtn?.setOnClickListener {
            onBackPressed()
        }
        // join the company
        tvIntoMain?.setOnClickListener {
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()
            // The join request is filled entirely from the bean; mIntro also takes realName.
            val addCompanyRequestJson = AddCompanyRequestJson()
            addCompanyRequestJson.mName = addBean?.realName
            addCompanyRequestJson.mPhone = addBean?.phone
            addCompanyRequestJson.mIntro = addBean?.realName
            addCompanyRequestJson.mAvatar = addBean?.avatar
            addCompanyRequestJson.mCompanyCode = addBean?.companyCode
            LoginService(ctxApp).addCompany(addCompanyRequestJson, object : BaseCallBackNetWorkListener {
                // After a successful join MainActivity is started; this fragment's activity is not
                // finished here.
                override fun onSuccess() {
                    progressDialogHelper?.dismiss()
                    AtworkToast.showToast(resources.getString(R.string.approved_success))
                    val intent = Intent(activity, MainActivity::class.java)
                    startActivity(intent)
                }

                override fun networkFail(errorCode: Int, error: String?) {
                    progressDialogHelper?.dismiss()
                    // The server's error text is shown as is and the user stays on this screen.
                    AtworkToast.showToast(error)
                }
            })
        }
        // select, enter or create a company
        tvIntoOrCreate?.setOnClickListener {
            // Shown before branching, so each branch below dismisses it itself.
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()

            // In the login flow no request is made: the dialog closes at once and finish() is
            // called.
            if (jumpType == "TAG_TYPE_LOGIN") {
                progressDialogHelper.dismiss()
                finish()
            } else {
                // When the apply feature is off, only the progress dialog is dismissed.
                if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                    // Only users with create permission reach the name check and the create
                    // request.
                    if (DomainSettingsManager.getInstance().handleOrgCreatePermission()) {
                        // Equal names mean the typed name matches the found company; this includes
                        // both being null, which also shows the warning instead of creating.
                        if (addBean?.companyName == addBean?.companyNameUser) {
                            progressDialogHelper.dismiss()
                            showAppDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                            showAppDialog?.setContent(resources.getString(R.string.company_exist_back))
                            showAppDialog?.setTitleText(resources.getString(R.string.company_exist_tip))
                            showAppDialog?.show()
                            // The dead button only closes the dialog and leaves the user here; the
                            // bright button closes it and calls finish().
                            showAppDialog?.setClickDeadColorListener(AtworkAlertInterface.OnDeadBtnClickListener {
                                showAppDialog?.dismiss()
                            })
                            showAppDialog?.setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
                                showAppDialog?.dismiss()
                                finish()
                            })
                        } else {

                            // Only the name comes from the user; the other fields are filled with
                            // fixed literal values or empty strings.
                            val createCompanyRequestJson = CreateCompanyRequestJson()
                            createCompanyRequestJson.mName = addBean?.companyNameUser
                            createCompanyRequestJson.mSn = "sn"
                            createCompanyRequestJson.mTel = "tel"
                            createCompanyRequestJson.mLogo = ""
                            createCompanyRequestJson.mSerialNo = "serialNo"
                            createCompanyRequestJson.mEnName = ""
                            createCompanyRequestJson.mTwName = ""

                            // The typed CreateOrgResponse listener gives access to the new org
                            // code on success.
                            LoginService(ctxApp).createCompany(createCompanyRequestJson, object : BaseNetWorkListener<CreateOrgResponse> {
                                override fun onSuccess(response: CreateOrgResponse) {
                                    // The dialog is dismissed before navigation in both outcomes.
                                    progressDialogHelper.dismiss()
                                    if (jumpType == "TAG_TYPE_LOGIN") {
                                        // orgManagerUrl is a format string; String.format places
                                        // the new org's code into it.
                                        val url = String.format(UrlConstantManager.getInstance().orgManagerUrl, response.result.orgCode)
                                        val action = WebViewControlAction
                                                .newAction()
                                                .setUrl(url)
                                                .setNeedShare(false)
                                        // Opens the org management page in WebViewActivity with
                                        // sharing turned off.
                                        val intent = WebViewActivity.getIntent(context, action)
                                        startActivity(intent)
                                    } else {
                                        // In the register flow a successful create goes straight
                                        // to MainActivity.
                                        val intent = Intent(activity, MainActivity::class.java)
                                        startActivity(intent)
                                    }
                                }

                                override fun networkFail(errorCode: Int, error: String?) {
                                    progressDialogHelper.dismiss()
                                    AtworkToast.showToast(error)
                                }
                            })
                        }

                    } else {
                        // Without create permission no request is sent: the dialog closes and the
                        // user goes straight to the next screen.
                        progressDialogHelper.dismiss()
                        if (jumpType == "TAG_TYPE_LOGIN") {
                            // Here the org code comes from the current org stored in
                            // PersonalShareInfo, not from a create response.
                            val url = String.format(UrlConstantManager.getInstance().orgManagerUrl, PersonalShareInfo.getInstance().getCurrentOrg(ctxApp))
                            val action = WebViewControlAction
                                    .newAction()
                                    .setUrl(url)
                                    .setNeedShare(false)
                            val intent = WebViewActivity.getIntent(context, action)
                            startActivity(intent)
                        } else {
                            val intent = Intent(activity, MainActivity::class.java)
                            startActivity(intent)
                        }

                    }
                } else {
                    progressDialogHelper.dismiss()
                }
            }

        }
    }

    /**
     * Finishes the whole host activity rather than popping the fragment, and returns true to
     * report the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * Empty, yet called from onViewCreated before registerListener.
     */
    fun initDatas() {
    }
}
