/*
 * Full-screen dialog that asks the user to grant contacts access. The skip button dismisses it and
 * sets the stored contact-permission show flag to false through LoginUserInfo. The contact button
 * requests READ_CONTACTS through AndPermission; once access is granted, it opens a WebViewActivity
 * on the contacts export page and dismisses. onCreateView finds the views and onViewCreated
 * attaches the listeners, so the buttons respond only after both have run.
 */
package com.selnotro.atwork.modules.szient.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.yanzhenjie.permission.AndPermission

/**
 * 通讯录弹窗
 */
class ContactPermissionFragment : BasicUIDialogFragment() {

    private var tvJump: TextView? = null
    private var btContact: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_contact_permission, container, false)

        tvJump = v.findViewById(R.id.tv_jump)
        btContact = v.findViewById(R.id.bt_contact)

        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
    }

    override fun changeStatusBar(view: View) {
        super.changeStatusBar(view)
    }


    private fun registerListener() {
        tvJump?.setOnClickListener {
            // Inside run, this is the Context passed to setContactPermissionShow; with no context
            // the tap does nothing.
            context?.run {

                dismiss()
                LoginUserInfo.getInstance().setContactPermissionShow(this, false)
            }
        }

        btContact?.setOnClickListener {
            context?.run {
                // The grant or denial callback runs after the system prompt answers; on denial the
                // dialog stays open and nothing else happens.
                AndPermission.with(this)
                    .runtime()
                    .permission(
                        arrayOf(Manifest.permission.READ_CONTACTS)
                    )
                    .onGranted { permissions ->
                        //跳转通讯录页面
                        var action: WebViewControlAction = WebViewControlAction.newAction()
                            .setUrl("http://172.18.1.171:3000/#/friend?contact=export")
                            .setTitle("通讯录")
                            .setNeedShare(false)
                        // This uses the fragment's context rather than the run receiver, so !!
                        // throws if the fragment detached while the prompt was open.
                        val intent: Intent = WebViewActivity.getIntent(context!!, action)
                        // The activity is started from the fragment before dismiss, while the
                        // fragment is still attached.
                        this@ContactPermissionFragment.startActivity(intent)
                        dismiss()
                    }
                    .onDenied { permissions ->
                        //授权失败

                    }
                    .start()
            }
        }
    }


}
