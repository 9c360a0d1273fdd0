/*
 * Shows a dialog that lists mail accounts, labels each row with the account name the mail plugin
 * reports, and passes a tapped row's account to a listener. A caller builds the arguments Bundle
 * with setList, sets it as the fragment's arguments and registers setItemOnClickListener. onCreate
 * then reads the list and looks up the plugin, and onCreateView adds one row per account.
 */
package com.selnotro.atwork.modules.dropbox.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.selnotro.atwork.R
import com.selnotro.atwork.component.OrgSwitchDialogItemView
import com.selnotro.atwork.infrastructure.model.email.K9Account
import com.selnotro.eim.android.k9master.api.IMailPlugin
import com.xiaojinzi.component.impl.service.ServiceManager

import java.io.Serializable

class EmailSwitchDialog : DialogFragment() {
    private var k9AccountList: List<K9Account>? = ArrayList()

    private var contentLayout: LinearLayout? = null

    private var tvTitle: TextView? = null
    private var title: String? = null

    private var listener: K9AccountSelectedListener? = null
    /**
     * This is set only when arguments exist. While it is null, rows get no name and clicks pass
     * null.
     */
    private var mailPlugin: IMailPlugin? = null

    interface K9AccountSelectedListener {
        fun onItemClick(mailAccount: Any?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)

        //用bundle携带数据
        val bundle = arguments
        if (bundle != null) {
            // The list is read back under the same key that setList writes. Without arguments, the
            // empty default list stays and the plugin stays null.
            k9AccountList = bundle.getSerializable(K9ACCOUNT_LIST) as List<K9Account>?
            mailPlugin = ServiceManager.get(IMailPlugin::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_org_switch, null)
        initView(rootView)
        isCancelable = true
        return rootView
    }

    private fun initView(rootView: View) {
        val context = rootView.context
        tvTitle = rootView.findViewById<View>(R.id.title) as TextView
        contentLayout = rootView.findViewById<View>(R.id.org_switch_layout) as LinearLayout
        tvTitle!!.text = "请选择邮箱账户"
        var i = 0
        for (item in k9AccountList!!) {
            val itemView = OrgSwitchDialogItemView(context)
            // If no account is found, the row stays unnamed but can still be clicked, and the
            // click passes null to the listener.
            val account = mailPlugin?.getAccount(context, item.accountuuid)
            account?.let {
                itemView.setOrgName(mailPlugin?.getAccountName(account))
            }
            // i counts the rows, so only the first account is drawn as selected.
            if (i++ == 0) {
                itemView.setSelectImg(R.mipmap.org_switch_select)
            } else {
                itemView.setSelectImg(R.mipmap.org_switch_no_select)
            }
            itemView.setSelectVisible(View.VISIBLE)
            contentLayout!!.addView(itemView)
            itemView.setOnClickListener { v -> listener?.onItemClick(account) }
        }
        (contentLayout!!.getChildAt(k9AccountList!!.size - 1) as OrgSwitchDialogItemView).hideLine()
        if (title != null) {
            tvTitle!!.text = title
        }
    }

    fun setItemOnClickListener(listener: K9AccountSelectedListener) {
        this.listener = listener
    }


    companion object {
        private const val K9ACCOUNT_LIST = "K9ACCOUNT_LIST"
    }

    /**
     * This only builds the Bundle. The caller must pass it to setArguments before the fragment is
     * created, or onCreate finds no list.
     */
    fun setList(
        list: List<K9Account>?
    ): Bundle {
        val bundle = Bundle()
        bundle.putSerializable(K9ACCOUNT_LIST, list as Serializable?)
        return bundle
    }
}
