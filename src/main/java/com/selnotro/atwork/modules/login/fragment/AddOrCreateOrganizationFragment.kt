/*
 * Lets a signed-in user either create a new organization or join an existing one, with the mode
 * taken from the ACTION_TYPE argument. findViews binds the views, sets the mode title and adds
 * watchers that enable the done button only when both fields pass their checks. registerListener
 * handles the done click by searching companies for the typed name. In create mode an exact match
 * shows an "already exists" dialog, and otherwise a confirm dialog leads to createCompany and the
 * organization manager web page. In join mode a match goes straight to AddCompanyActivity. The
 * search callbacks write the shared fields companys, companyItem and isExist, and the dialogs and
 * click handlers read them afterwards.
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
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.GetCompanyRequestJson
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

class AddOrCreateOrganizationFragment : BackHandledFragment() {
    /**
     * Renames the JVM getter so this property does not clash with the fragment's own getActivity()
     * method, which has the same signature.
     */
    @get:JvmName("getActivity_2")
    var activity: Activity? = null
    var tvTitle: TextView? = null
    var backBtn: ImageView? = null
    var existAppDialog: AtworkAlertDialog? = null
    var existCloseAppDialog: AtworkAlertDialog? = null
    var createDialog: AtworkAlertDialog? = null
    var findCloseAppDialog: AtworkAlertDialog? = null
    var etOrganizationName: TextView? = null
    var etRealName: TextView? = null
    var tvOrganizationTitle: TextView? = null
    var tvDone: TextView? = null
    var tagType: String = ""
    var isExist: Boolean = false

    /**
     * Caches the host activity on attach. That cached value is the context later used for dialogs,
     * progress helpers, LoginUserInfo lookups and intents.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_or_create_organization, container, false)
    }

    /**
     * registerListener uses backBtn and tvDone through ?. calls, so the views must already be
     * found by this point or the click listeners are silently skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }


    override fun findViews(view: View?) {
        val viewTitleBar = view?.findViewById<View>(R.id.title_bar)
        tvTitle = viewTitleBar?.findViewById<View>(R.id.title_bar_common_title) as TextView?
        backBtn = viewTitleBar?.findViewById<View>(R.id.title_bar_common_back) as ImageView?

        tvOrganizationTitle = view?.findViewById(R.id.tv_organization_title)
        etOrganizationName = view?.findViewById(R.id.et_organization_name)
        etRealName = view?.findViewById(R.id.et_real_name)
        tvDone = view?.findViewById(R.id.tv_done)

        // Any value other than "ACTION_CREATE_TYPE" is treated as join mode, both for the title
        // here and for the branch taken in the done click handler.
        tagType = arguments ?.get("ACTION_TYPE") as String

        if (tagType == "ACTION_CREATE_TYPE") {
            tvOrganizationTitle?.text = getString(R.string.create_company_info)
        } else {
            tvOrganizationTitle?.text = getString(R.string.add_company_info)
        }

        // The real name is prefilled before the watchers are added, so this assignment does not
        // run the enable check. The done button keeps its layout state until the user first edits
        // either field.
        etRealName?.text =  LoginUserInfo.getInstance().getLoginUserName(activity)

        etRealName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Both watchers evaluate the same condition from the two fields rather than from s, so
            // editing either field rechecks both. For example, a real name of "Li" with an
            // organization name whose word count is 3 enables the button. Clearing the real name
            // disables it again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (checkRealName(etRealName?.text.toString()) && checkOrganizatioName(etOrganizationName?.text.toString())) {
                    tvDone?.isEnabled = true
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    tvDone?.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        etOrganizationName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Mirrors the real-name watcher so the button state stays consistent whichever field
            // changes last.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (checkRealName(etRealName?.text.toString()) && checkOrganizatioName(etOrganizationName?.text.toString())) {
                    tvDone?.isEnabled = true
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    tvDone?.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }


    fun initDatas() {

    }

    /**
     * These fields hold the outcome of the latest search. companyItem is read when the user taps
     * the exist dialog's bright button, not when the search finishes, so it reflects whatever the
     * most recent callback stored.
     */
    var companys: ArrayList<CompanyItem>? = null
    var companyItem: CompanyItem? = null

    fun registerListener() {

        backBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The title-bar back arrow reuses onBackPressed, so it closes the host activity
                // the same way a system back press does.
                onBackPressed()
            }
        })

        tvDone?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // One progress dialog is created per click. Every path of both callbacks dismisses
                // it: the early return when detached, the end of onSuccess and networkFail.
                val dialog2 = ProgressDialogHelper(activity)
                dialog2.show()

                // Empties the previous search's list; onSuccess then replaces the reference with
                // the new response list.
                companys?.clear()

                if (tagType == "ACTION_CREATE_TYPE") {
                    val json = GetCompanyRequestJson()
                    json.mQuery = etOrganizationName?.text.toString()
                    // Together with the mQuery value, the request sends the current time, a limit
                    // of 100 and a skip of 0. The exact-name loop below only sees whatever list
                    // the server returns.
                    json.mTime = System.currentTimeMillis().toString()
                    json.limit = 100
                    json.skip = 0
                    LoginService(ctxApp).getCompanyList(json, object : BaseCallBackResultListener {
                        override fun onSuccess(result: HttpResult?) {
                            val jsonRsp = result!!.resultResponse as CompanyListResponseJson
                            // A null list skips the search entirely, leaving isExist false and
                            // companyItem null, so create mode goes on to the confirm-create
                            // dialog.
                            companys = jsonRsp.mCompanyList as ArrayList<CompanyItem>?

                            isExist = false
                            // Resetting both flags here keeps a previous click's match from
                            // carrying into this result.
                            companyItem = null

                            if (companys != null) {
                                // The comparison is an exact, case-sensitive string equality. For
                                // example, with names ["Acme Ltd", "Acme"] and input "Acme", index
                                // 0 fails and index 1 matches, so isExist becomes true and
                                // companyItem is "Acme". Input "acme" would match neither.
                                var i = 0
                                val l = companys?.size!!
                                while (i < l) {
                                    val name = companys?.get(i)?.name
                                    if (name == etOrganizationName?.text.toString()) {
                                        isExist = true
                                        companyItem = companys?.get(i) as CompanyItem
                                        break
                                    } else {
                                        i += 1
                                        continue
                                    }
                                }

                                // no exact name match: fall back to the first result
                                if (companyItem == null) {
                                    // The fallback only selects an item. It does not count as
                                    // "exists", so the create path runs whenever no name matches
                                    // exactly.
                                    if (companys?.size!! > 0) {
                                        companyItem = companys?.get(0) as CompanyItem
                                    }
                                }

                            }

                            // Once the fragment is detached, resources and dialogs cannot be used,
                            // so only the progress dialog is closed.
                            if (!isAdded) {
                                dialog2.dismiss()
                                return
                            }

                            if (isExist) {
                                // This domain setting decides what the exist dialog offers. When
                                // it is on, the dialog has both buttons and the bright one
                                // continues to AddCompanyActivity. When it is off, only an OK
                                // button remains and it just closes the dialog.
                                if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                                    existAppDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                                    existAppDialog?.setContent(resources
                                            .getString(R.string.create_company_exist_show))
                                    existAppDialog?.setTitleText(resources.getString(R.string.create_company_exist))
                                    existAppDialog?.setBrightBtnText(resources.getString(R.string.ok))
                                    existAppDialog?.show()
                                    existAppDialog?.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                                        override fun onClick(aai: AtworkAlertInterface) {
                                            existAppDialog?.dismiss()
                                        }
                                    })
                                    existAppDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                        override fun onClick(aai: AtworkAlertInterface) {
                                            existAppDialog?.dismiss()

                                            // The bean is built at tap time from the stored
                                            // companyItem and the current field text. The phone
                                            // field copies the login user name rather than a
                                            // separate value.
                                            val addCompanyBean = AddCompanyBean()
                                            addCompanyBean.companyName = companyItem?.name
                                            addCompanyBean.companyCode = companyItem?.org_code
                                            addCompanyBean.companyId = companyItem?.id
                                            addCompanyBean.avatar = LoginUserInfo.getInstance().getLoginUserAvatar(activity).toString()
                                            addCompanyBean.userName = LoginUserInfo.getInstance().getLoginUserUserName(activity)
                                            addCompanyBean.phone = addCompanyBean.userName
                                            addCompanyBean.realName = etRealName?.text.toString()
                                            addCompanyBean.companyCreator = companyItem?.owner_name
                                            addCompanyBean.companyNameUser = etOrganizationName?.text.toString()

                                            val intent = Intent(activity, AddCompanyActivity::class.java)
                                            intent.putExtra("REGISTER_JUMP_TYPE", "TAG_TYPE_LOGIN")
                                            // AddCompanyActivity receives the bean under
                                            // AddUserInfoActivity.ADD_COMPANY_INFO together with
                                            // the REGISTER_JUMP_TYPE extra.
                                            intent.putExtra(AddUserInfoActivity.ADD_COMPANY_INFO, addCompanyBean)
                                            startActivity(intent)
                                        }
                                    })
                                } else {
                                    existCloseAppDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                                    existCloseAppDialog?.setContent(resources
                                            .getString(R.string.create_company_exist_show))
                                    existCloseAppDialog?.setTitleText(resources.getString(R.string.create_company_exist))
                                    existCloseAppDialog?.setBrightBtnText(resources.getString(R.string.ok))
                                    // Hiding the dead button leaves OK as the only way to close
                                    // this dialog through its buttons.
                                    existCloseAppDialog?.hideDeadBtn()
                                    existCloseAppDialog?.show()
                                    existCloseAppDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                        override fun onClick(aai: AtworkAlertInterface) {
                                            existCloseAppDialog?.dismiss()
                                        }
                                    })
                                }
                            } else {
                                createDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                                // The message is the "create now" text, the typed name, a comma
                                // and the "sure" text joined in that order, so the user confirms
                                // the exact name that will be sent.
                                createDialog?.setContent(resources
                                        .getString(R.string.create_company_now) + etOrganizationName?.text.toString() + "," + resources.getString(
                                        R.string.create_company_sure))
                                createDialog?.setTitleText(resources.getString(R.string.make_sure_company_name))
                                createDialog?.show()
                                createDialog?.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                                    override fun onClick(aai: AtworkAlertInterface) {
                                        createDialog?.dismiss()
                                    }
                                })
                                createDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                    override fun onClick(aai: AtworkAlertInterface) {
                                        createDialog?.dismiss()

                                        val dialog1 = ProgressDialogHelper(activity)
                                        // The search's dialog2 is already dismissed at the end of
                                        // onSuccess by the time the user confirms, so this second
                                        // progress dialog covers only the create request.
                                        dialog1.show(false)

                                        val json = CreateCompanyRequestJson()
                                        // Only mName comes from user input; the remaining fields
                                        // are fixed literals sent with every create request.
                                        json.mName = etOrganizationName?.text.toString()
                                        json.mSn = "sn"
                                        json.mTel = "tel"
                                        json.mLogo = ""
                                        json.mSerialNo = "serialNo"
                                        json.mEnName = ""
                                        json.mTwName = ""

                                        LoginService(ctxApp).createCompany(json, object : BaseNetWorkListener<CreateOrgResponse> {
                                            override fun onSuccess(jsonRsp: CreateOrgResponse) {
                                                // The create response can arrive after the fragment
                                                // is detached. resources, context and startActivity
                                                // need an attached fragment, so only the progress
                                                // dialog is dismissed in that case.
                                                if (!isAdded) {
                                                    dialog1.dismiss()
                                                    return
                                                }

                                                dialog1.dismiss()
                                                AtworkToast.showToast(resources.getString(R.string.create_success))
                                                val in1 =  WebViewControlAction.newAction()
                                                // The template from UrlConstantManager receives the
                                                // new organization's orgCode as its format argument,
                                                // so the web page opens on the organization just
                                                // created.
                                                val url = String.format(UrlConstantManager.getInstance().getOrgManagerUrl(), jsonRsp.result.orgCode)
                                                val action =   in1.setUrl(url).setNeedShare(false)

                                                val intent = WebViewActivity.getIntent(context, action)
                                                startActivity(intent)
                                                // finish() is called right after the web page is
                                                // launched, so it runs only on the success path.
                                                finish()

                                            }

                                            override fun networkFail(errorCode: Int, errorMsg: String?) {
                                                dialog1.dismiss()
                                                // ErrorHandleUtil receives the raw code and message;
                                                // this path does not check isAdded before handing
                                                // them over.
                                                ErrorHandleUtil.handleError(errorCode,errorMsg)
                                            }
                                        })

                                    }
                                })

                            }

                            // Runs right after whichever dialog was shown. The dialogs stay open
                            // while the search progress indicator closes.
                            dialog2.dismiss()

                        }

                        override fun networkFail(errorCode: Int, errorMsg: String?) {
                            dialog2.dismiss()
                            ErrorHandleUtil.handleError(errorCode,errorMsg)
                        }
                    })
                } else {

                    // Join mode sends the same search request as create mode; the two modes differ
                    // only in how the result is interpreted.
                    val json1 = GetCompanyRequestJson()
                    json1.mQuery = etOrganizationName?.text.toString()
                    json1.mTime = System.currentTimeMillis().toString()
                    json1.limit = 100
                    json1.skip = 0
                    LoginService(ctxApp).getCompanyList(json1, object : BaseCallBackResultListener {
                        override fun onSuccess(result: HttpResult?) {
                            val jsonRsp = result!!.resultResponse as CompanyListResponseJson
                            // As in create mode, a null list leaves isExist false, which here
                            // leads to the not-found dialog.
                            companys = jsonRsp.mCompanyList as ArrayList<CompanyItem>?

                            isExist = false
                            companyItem = null

                            if (companys != null) {
                                var i = 0
                                val l = companys?.size!!
                                while (i < l) {
                                    val name = companys?.get(i)?.name
                                    if (name == etOrganizationName?.text.toString()) {
                                        isExist = true
                                        companyItem = companys?.get(i) as CompanyItem
                                        break
                                    } else {
                                        i += 1
                                        continue
                                    }
                                }

                                // no exact name match: fall back to the first result
                                if (companyItem == null) {
                                    // Unlike create mode, the fallback here marks isExist. For
                                    // example, input "Acm" against ["Acme Ltd", "Acme"] has no
                                    // exact match, so the user goes on to join "Acme Ltd". Only an
                                    // empty or null list reaches the not-found dialog.
                                    if (companys?.size!! > 0) {
                                        isExist = true
                                        companyItem = companys?.get(0) as CompanyItem
                                    }
                                }

                            }

                            // Same detachment guard as create mode; startActivity and resources
                            // need an attached fragment.
                            if (!isAdded) {
                                dialog2.dismiss()
                                return
                            }
                            // A match in join mode opens AddCompanyActivity directly, with no
                            // confirmation dialog in between.
                            if (isExist) {


                                val addCompanyBean = AddCompanyBean()
                                addCompanyBean.companyName = companyItem?.name
                                addCompanyBean.companyCode = companyItem?.org_code
                                addCompanyBean.companyId = companyItem?.id
                                addCompanyBean.avatar = LoginUserInfo.getInstance().getLoginUserAvatar(activity).toString()
                                addCompanyBean.userName = LoginUserInfo.getInstance().getLoginUserUserName(activity)
                                // The phone field is copied from the login user name, matching the
                                // bean built in create mode.
                                addCompanyBean.phone = addCompanyBean.userName
                                addCompanyBean.realName = etRealName?.text.toString()
                                addCompanyBean.companyCreator = companyItem?.owner_name
                                addCompanyBean.companyNameUser = etOrganizationName?.text.toString()

                                val intent = Intent(activity, AddCompanyActivity::class.java)
                                intent.putExtra("REGISTER_JUMP_TYPE", "TAG_TYPE_LOGIN")
                                intent.putExtra(AddUserInfoActivity.ADD_COMPANY_INFO, addCompanyBean)
                                startActivity(intent)
                            } else {
                                // Reached only when the search returned no companies at all. The
                                // dialog offers just an OK button that closes it.
                                findCloseAppDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                                findCloseAppDialog?.setContent(resources
                                        .getString(R.string.perfect_company_name))
                                findCloseAppDialog?.setTitleText(resources.getString(R.string.no_find_company))
                                findCloseAppDialog?.hideDeadBtn()
                                findCloseAppDialog?.show()
                                findCloseAppDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                    override fun onClick(aai: AtworkAlertInterface) {
                                        findCloseAppDialog?.dismiss()
                                    }
                                })
                            }

                            dialog2.dismiss()
                        }

                        override fun networkFail(errorCode: Int, errorMsg: String?) {
                            dialog2.dismiss()
                            ErrorHandleUtil.handleError(errorCode,errorMsg)
                        }
                    })

                }
            }
        })
    }


    fun checkOrganizatioName(orgName: String?): Boolean {
        // StringUtils.getWordCount decides the threshold: a count of 3 or more passes, so a count
        // of 2 keeps the done button disabled.
        return StringUtils.getWordCount(orgName) >=3
    }


    fun checkRealName(name: String?): Boolean {
        // TextUtils.isEmpty is true for null or zero-length text, so only those fail. A name made
        // of spaces still passes.
        if (TextUtils.isEmpty(name)) {
            return false
        }
        return true
    }

    /**
     * Closes the whole host activity instead of popping back within it, and reports the press as
     * handled by returning true.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }
}
