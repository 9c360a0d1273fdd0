/*
 * Collects a user's name and ID number for real-name authentication and, when it succeeds,
 * finishes the login. First, initDatas reads the user, login name and token from the launching
 * activity's intent. Next, registerListener wires the inputs: text watchers toggle the clear icons
 * and the submit background, and the submit click checks the input before calling
 * SzientService.authUser. Each emission of that flow stores the token and the user's basic info,
 * then hands off to LoginHelper.handleFinishLoginSzient. The ID-type row opens a dialog whose
 * choice only updates the label.
 */
package com.selnotro.atwork.modules.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.pickerview.builder.OptionsPickerBuilder
import com.velbevan.pickerview.listener.OnOptionsSelectListener
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.LoginToken
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.szient.dialog.SzientIdTypeDialog
import com.selnotro.atwork.modules.szient.service.SzientService
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

// 证件类型
val ID_SELECT_TYPE = arrayListOf("身份证", "护照", "外籍居住证", "港澳台居住证", "中国人口证（海峡两岸三地）", "外国人永久居留证（绿卡）", "营业执照", "营业执照", "营业执照（注册登记号）", "营业执照", "统一社会信用代码证", "机关单位法人", "事业法人", "社会团体法人", "其他组织")

/**
 * 实名认证
 * id
 * 1 身份证
 * 2 护照
 * 3 外籍居住证
 * 4 港澳台居住证
 * 5 中国人口证 （海峡两岸三地）
 * 6 外国人永久居留证（绿卡）
 * 7 营业执照1
 * 8 营业执照2
 * 9 营业执照（注册登记号）
 * 10 营业执照3
 * 11 统一社会信用代码证
 * 12 机关单位法人
 * 13 事业法人
 * 14 社会团体法人
 * 15 其他组织
 */
class SzientFaceAuthFragment : BackHandledFragment() {
    private var title: TextView? = null
    private var rlIdType: RelativeLayout? = null
    private var tvChoiceIdType: TextView? = null
    private var etIdNum: EditText? = null
    private var etName: EditText? = null
    private var ivIdNumCancelBtn: ImageView? = null
    private var ivEtNameCancelBtn: ImageView? = null
    private var rlFaceAuth: RelativeLayout? = null
    private var tvFaceAuth: TextView? = null

    // Assigned in initDatas. It must be set before the submit click, whose flow shows and
    // dismisses it.
    lateinit var progressDialogHelper: ProgressDialogHelper
    // Built in initDatas with a listener that writes the first-level choice into tvChoiceIdType.
    private var pvSelect: OptionsPickerBuilder? = null

    // Read from the intent extra SZIENT_AUTH_USER_DATA. The submit click dereferences it with !!
    // when calling authUser, so it must be present by then.
    var user : User? = null

    // Read from SZIENT_LOGIN_NAME_DATA. It is lowercased before being saved as the login username.
    var loginName: String? = null

    // Read from SZIENT_LOGIN_TOKEN_DATA. If it is null or has an empty accessToken, the submit
    // click stops with the not-logged-in toast.
    var loginToken: LoginToken? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_szient_face_auth, container, false)
    }

    // initDatas runs first because the click handlers set up in registerListener use
    // progressDialogHelper and the intent values it assigns.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    // Fills the view fields. If a lookup finds nothing, that field stays null and later ?. calls
    // skip it.
    override fun findViews(view: View?) {
        rlIdType = view?.findViewById(R.id.rl_id_type)
        tvChoiceIdType = view?.findViewById(R.id.tv_id_type)
        title = view?.findViewById(R.id.szient_title)
        ivEtNameCancelBtn = view?.findViewById(R.id.iv_et_name_cancel_btn)
        ivIdNumCancelBtn = view?.findViewById(R.id.iv_id_num_cancel_btn)
        etName = view?.findViewById(R.id.et_name)
        etIdNum = view?.findViewById(R.id.et_id_num)
        rlFaceAuth = view?.findViewById(R.id.rl_face_auth)
        tvFaceAuth = view?.findViewById(R.id.tv_face_auth)
    }

    private fun initDatas() {
        title?.text = "完善用户信息"

        progressDialogHelper = ProgressDialogHelper(mActivity)

        // The three extras are read once here. A missing extra leaves its field null.
        user = mActivity.intent.getParcelableExtra("SZIENT_AUTH_USER_DATA")
        loginName = mActivity.intent.getStringExtra("SZIENT_LOGIN_NAME_DATA")
        loginToken = mActivity.intent.getParcelableExtra("SZIENT_LOGIN_TOKEN_DATA")


        //条件选择器
        pvSelect = OptionsPickerBuilder(context!!, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View) {
                // Only the first picker level is used, as an index into ID_SELECT_TYPE; for
                // example, 0 shows 身份证.
                tvChoiceIdType?.text = ID_SELECT_TYPE[options1] //返回的分别是三个级别的选中位置
            }
        })
    }

    private fun registerListener() {
        ivEtNameCancelBtn?.setOnClickListener {
            etName?.setText("")
        }
        ivIdNumCancelBtn?.setOnClickListener {
            etIdNum?.setText("")
        }

        etName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Hides the clear icon when the field is empty, then rechecks both fields for the
            // submit background, so typing in either field can switch it.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                ivEtNameCancelBtn?.visibility = if (TextUtils.isEmpty(charSequence)) {
                    View.GONE;
                } else {
                    View.VISIBLE;
                }
                changeBtSubmitBackground()
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        etIdNum?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                ivIdNumCancelBtn?.visibility = if (TextUtils.isEmpty(charSequence)) {
                    View.GONE;
                } else {
                    View.VISIBLE;
                }
                changeBtSubmitBackground()
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // The checks run in this order: fragment attached, token present, ID number, name. The
        // first failure shows its toast and returns, so each tap shows at most one message.
        rlFaceAuth?.setOnClickListener {

            if (!isAdded) {
                return@setOnClickListener
            }

            if (loginToken == null || TextUtils.isEmpty(loginToken!!.accessToken)) {
                AtworkToast.showToast("未登录")
                return@setOnClickListener
            }

            //证件号
            val idNUm = etIdNum?.text.toString()
            if (TextUtils.isEmpty(idNUm)) {
                AtworkToast.showToast("请输入证件号")
                return@setOnClickListener
            }

            //姓名
            val name = etName?.text.toString()
            if (TextUtils.isEmpty(name)) {
                AtworkToast.showToast("请输入姓名")
                return@setOnClickListener
            }

            // flowOn moves the authUser request onto Dispatchers.IO. The onStart, onEach,
            // onCompletion and catch blocks run in the collector's context, which is context's
            // coroutineScope.
            SzientService.authUser(loginToken!!.accessToken!!, AtworkConfig.DOMAIN_ID, user!!.mUserId, name, idNUm)
                .flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }.onEach {
                    AtworkToast.showToast("成功")

                    // Saving and navigation happen only when both user and loginName came from the
                    // intent; otherwise only the success toast appears.
                    if (user != null && loginName != null) {
                        // The token and the Szient share info are written only when clientId is
                        // non-empty. The entered name is stored as both the name and the user
                        // name.
                        if (!TextUtils.isEmpty(loginToken!!.clientId)) {
                            LoginUserInfo.getInstance().setLoginToken(context, loginToken)

                            SzientUserShareInfo.setSzientLoginUserInfo(context, loginToken!!, user!!)
                            SzientUserShareInfo.setName(context, name)
                            SzientUserShareInfo.setUserName(context, name)
                        }

                        // Basic user info is saved even without a clientId, with the login name
                        // lowercased; for example, "Alice" is stored as "alice".
                        LoginUserInfo.getInstance().setLoginUserBasic(ctxApp, user!!.mUserId, user!!.mDomainId, loginName!!.toLowerCase(), user!!.mUsername, user!!.showName, user!!.mAvatar, user!!.mSignature)
                        UserManager.getInstance().asyncAddUserToLocal(user)

                        LoginHelper.handleFinishLoginSzient(mActivity, loginName)
                    }


                }.onCompletion {
                    // Runs on normal completion and on error, so the progress dialog is dismissed
                    // before catch shows the failure toast.
                    progressDialogHelper.dismiss()
                }.catch {
                    // Handles exceptions from authUser and from the onEach block above it, such as
                    // a failure while saving.
                    AtworkToast.showToast("失败")
                }.launchIn(context!!.coroutineScope)

        }

        // Opens the type dialog only while the fragment is attached to an activity.
        rlIdType?.setOnClickListener {
            if (activity == null) {
                return@setOnClickListener
            }

            val szientIdTypeDialog = SzientIdTypeDialog(activity!!, ID_SELECT_TYPE)
            szientIdTypeDialog.show(activity!!.supportFragmentManager, "SzientIdTypeDialog")
            szientIdTypeDialog.setClickListener(object : SzientIdTypeDialog.DialogClickListener {
                override fun onResult(position: Int, data: String) {
                    // position indexes ID_SELECT_TYPE, so the dialog must report positions within
                    // its 15 entries.
                    tvChoiceIdType?.text = ID_SELECT_TYPE[position]
                }
            })
        }
    }

    // Changes only the background. For example, name "张三" with an empty ID gives
    // bg_szient_sumbit_no_action, yet the click stays active and relies on its own checks.
    private fun changeBtSubmitBackground() {
        val nameEmpty = TextUtils.isEmpty(etName?.text.toString())
        val idNumEmpty = TextUtils.isEmpty(etIdNum?.text.toString())
        if (nameEmpty || idNumEmpty) {
            tvFaceAuth?.setBackgroundResource(R.drawable.bg_szient_sumbit_no_action)
        } else {
            tvFaceAuth?.setBackgroundResource(R.drawable.bg_szient_sumbit_action)
        }
    }

}
