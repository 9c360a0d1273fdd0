/*
 * Shows the current organization's registration details and lets the user copy the organization
 * name or code to the clipboard. The layout is inflated in onCreateView and findViews stores its
 * views in the nullable fields. onViewCreated then fills those views from OrganizationManager's
 * local current organization through a callback, and wires the back and copy clicks. The copy
 * handlers read the text currently shown in the views, not the org field.
 */
package com.selnotro.atwork.modules.szient.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.W6sKt

class SzientOrgInfoFragment : BackHandledFragment() {
    private var title: TextView? = null
    private var szientBack: ImageView? = null
    private var tvTime: TextView? = null
    private var tvUsername: TextView? = null
    private var tvOrgName: TextView? = null
    private var tvOrgCode: TextView? = null
    private var tvOrgState: TextView? = null
    private var tvRegisteredCapital: TextView? = null
    /**
     * Set from inside the success callback, so it stays null until OrganizationManager delivers an
     * organization.
     */
    private var org: Organization? = null
    private var copyOrgName: TextView? = null
    private var copyOrgCode: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_szient_org_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls write only through ?. on the fields from findViews, so any view that was not
        // found is skipped rather than failing.
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        title = view?.findViewById(R.id.szient_title)
        szientBack = view?.findViewById(R.id.szient_back)
        tvUsername = view?.findViewById(R.id.tv_username)
        // This id is resolved through a different package's R class than the other views, so it
        // must still exist in fragment_szient_org_info for the time to be shown.
        tvTime = view?.findViewById(com.velbevan.szient.R.id.tv_time)
        tvOrgState = view?.findViewById(R.id.tv_org_state)
        tvRegisteredCapital = view?.findViewById(R.id.tv_registered_capital)
        tvOrgName = view?.findViewById(R.id.tv_org_name)
        copyOrgName = view?.findViewById(R.id.copy_org_name)
        tvOrgCode = view?.findViewById(R.id.tv_org_code)
        copyOrgCode = view?.findViewById(R.id.copy_org_code)

    }

    private fun initDatas() {
        title?.text = "企业信息"
        // The result arrives through a listener and only success is overridden here, so with no
        // organization the views keep whatever the layout defines.
        OrganizationManager.getInstance().getLocalCurrentOrg(mActivity, object : OrganizationManager.OnGetOrgListener {
            override fun success(org: Organization) {
                this@SzientOrgInfoFragment.org = org
                tvOrgName?.text = org.getNameI18n(mActivity)
                // registrationTime is treated as epoch milliseconds and formatted with the pattern
                // TimeUtil.getTimeFormat3 returns for this activity.
                tvTime?.text = TimeUtil.getStringForMillis(org.registrationTime, TimeUtil.getTimeFormat3(mActivity))
                // registered_capital_num is a format string, and the capital value fills its
                // placeholder; for example, 500 yields that string with 500 inserted.
                tvRegisteredCapital?.text = String.format(getString(R.string.registered_capital_num), org.registeredCapital)
                tvUsername?.text = org.mOwner
                tvOrgCode?.text = org.mOrgCode
                tvOrgState?.text = org.registeredStatus
            }
        })
    }

    private fun registerListener() {
        szientBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        copyOrgName?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The clipboard comes from the application context, while the toast text below is
                // read through activity!!, so this click expects the fragment to be attached.
                val clipboardManager = W6sKt.getCtxApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the localized name shown by tvOrgName, or the layout's text if success
                // has not run yet; the label is only the clip's description.
                val mClipData = ClipData.newPlainText("newPlainTextLabel", tvOrgName?.text)
                clipboardManager.setPrimaryClip(mClipData)
                AtworkToast.showToast(activity!!.getString(R.string.copy_success))
            }
        })

        copyOrgCode?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clipboardManager = W6sKt.getCtxApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the code exactly as shown in tvOrgCode, so this shares the timing caveat
                // of the name copy.
                val mClipData = ClipData.newPlainText("newPlainTextLabel", tvOrgCode?.text)
                clipboardManager.setPrimaryClip(mClipData)
                AtworkToast.showToast(activity!!.getString(R.string.copy_success))
            }
        })
    }
}
