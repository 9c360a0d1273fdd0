/*
 * Shows the phone-number entry screen for either SMS-code login or registration, chosen by the
 * "tag_type" argument. findViews binds the views, sets the heading from the tag and watches the
 * phone field so the next button is enabled and coloured only for input that PatternUtils.isMobile
 * accepts. onViewCreated then attaches the back and next click handlers. The back button and the
 * back press both finish the activity saved in onAttach, which NextDialogClickListener also reads,
 * together with etPhone and tagType.
 */
package com.selnotro.atwork.modules.login.fragment

import android.app.Activity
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

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.support.BackHandledFragment

/**
 * @desc 手机号码输入界面
 */
class RegisterFragment : BackHandledFragment() {
    var tvTitle: TextView? = null
    var backBtn: ImageView? = null
    var tvNext: Button? = null
    var etPhone: EditText? = null
    var tvRegisterTitle: TextView? = null

    // Named apart from Fragment.getActivity() to avoid a JVM signature clash
    @get:JvmName("getActivity_2")
    @set:JvmName("setActivity")
    var attachedActivity: Activity? = null
    var atWorkDialog: AtworkAlertDialog? = null
    /**
     * Stays empty until findViews reads the argument; any value other than the two known tags
     * leaves the heading unchanged.
     */
    var tagType: String = ""

    /**
     * Keeps the host activity so it can be finished and used to build the next-screen intent.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    protected override fun findViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.title_bar)
        tvTitle = titleBar?.findViewById<View>(R.id.title_bar_common_title) as TextView?
        backBtn = titleBar?.findViewById<View>(R.id.title_bar_common_back) as ImageView?
        tvNext = view?.findViewById(R.id.tv_next)
        etPhone = view?.findViewById(R.id.et_phone)
        tvRegisterTitle = view?.findViewById(R.id.tv_register_title)

        // Requires a String under "tag_type" in the arguments; a missing bundle or key makes this
        // cast throw.
        tagType = arguments?.get("tag_type") as String

        if (tagType == "TAG_TYPE_LOGIN") {
            tvRegisterTitle?.text = getString(R.string.login_with_sms_code)
        } else if (tagType == "TAG_TYPE_REGISTER") {
            tvRegisterTitle?.text = getString(R.string.login_register)
        }

        etPhone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (null != tvNext) {
                    // Enabled only when the text is non-empty and passes isMobile; for example, an
                    // empty field leaves the button disabled.
                    tvNext!!.isEnabled = !TextUtils.isEmpty(etPhone?.text.toString()) && PatternUtils.isMobile(etPhone?.text.toString())
                }

                // Repeats the test above to choose the active or grey background, so the look
                // follows the enabled state.
                if (!TextUtils.isEmpty(etPhone?.text.toString()) && PatternUtils.isMobile(etPhone?.text.toString())) {
                    tvNext?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    tvNext?.setBackgroundResource(R.drawable.bg_register_next_gray)
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    fun registerListener() {
        backBtn?.setOnClickListener { _ ->
            onBackPressed()
        }

        tvNext?.setOnClickListener(NextButtonClickListener(this))
    }

    override fun onBackPressed(): Boolean {
        attachedActivity?.finish()
        // Returning true reports the back press as handled after the host activity is finished.
        return true
    }

    fun initDatas() {

    }
}
