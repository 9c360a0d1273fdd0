/*
 * Builds the "me" page and keeps its header and to-do list current. findViews binds the name and
 * account views and fills the function list from FUNCTION_ITEMS. Row taps go to
 * SzientAboutMeItemClickListener and popup taps go to SzientAboutMePopItemClickListener.
 * refreshUserUI re-reads the header from LoginUserInfo when the view is created, when a local
 * refresh broadcast arrives, when a result for REQUEST_CODE_MY_ACCOUNT returns, or when the org
 * switch finishes. refreshTasks loads the tasks on view creation and after an org switch.
 * mProgressDialogHelper is shared with the row listener: the listener shows it for the points row,
 * and routePointNumStore dismisses it.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import com.selnotro.atwork.utils.K9MailHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.szient.model.SzientTaskResponse
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.szient.SzientMyTaskInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.aboutme.adapter.SzientMyTaskAdapter
import com.selnotro.atwork.modules.aboutme.model.ListItemType
import com.selnotro.atwork.modules.aboutme.model.MeFunctionItem
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.szient.service.SzientService
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener
import com.selnotro.atwork.modules.wallet.activity.MyIntegralActivity
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The "me" page of the main screen: the logged-in user, the to-do list and the rows that
 * SzientAboutMeItemClickListener opens; the popup edits the account or switches the org.
 */
class SzientAboutMeFragment : AboutMeFragment(), OnOrgSwitcherListener {

    companion object {
        /**
         * Private, so outside code raises this action only through refreshUserMsg. onViewCreated
         * registers the receiver for it together with ACTION_REFRESH_ABSOLUTELY.
         */
        private const val ACTION_REFRESH_USER_MSG = "ACTION_REFRESH_USER_MSG"

        /** the rows in the order shown, with their titles */
        val FUNCTION_ITEMS = linkedMapOf(
            ListItemType.WALLET to R.string.me_item_wallet,
            ListItemType.INTEGRAL to R.string.me_item_integral,
            ListItemType.POINT_NUM_STORE to R.string.me_item_point_num_store,
            ListItemType.AUTH_MANAGER to R.string.me_item_auth_manager,
            ListItemType.MY_PERMISSION to R.string.me_item_my_permission,
            ListItemType.DOCS_CENTER to R.string.me_item_docs_center,
            ListItemType.FAVORITE to R.string.me_item_favorite,
            ListItemType.DROPBOX to R.string.me_item_dropbox,
            ListItemType.DOWNLOAD to R.string.me_item_download,
            ListItemType.CALENDAR to R.string.me_item_calendar,
            ListItemType.CIRCLE to R.string.me_item_circle,
            ListItemType.CONTACT to R.string.me_item_contact,
            ListItemType.MAIL to R.string.me_item_mail,
            ListItemType.MAIL_SETTING to R.string.me_item_mail_setting,
            ListItemType.VPN_SETTING to R.string.me_item_vpn_setting,
            ListItemType.VOTE to R.string.me_item_vote,
            ListItemType.SHARE to R.string.me_item_share,
            ListItemType.FEEDBACK to R.string.me_item_feedback,
            ListItemType.SETTING to R.string.setting,
            ListItemType.ABOUT to R.string.me_item_about
        )

        /** Shows the user's info again, after it changed on the server. */
        fun refreshUserMsg() {
            // LocalBroadcastManager.getInstance returns one instance per process whatever context
            // it is given, so this send through ctxApp reaches the receiver registered through
            // mActivity.
            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_REFRESH_USER_MSG))
        }
    }

    val REQUEST_CODE_MY_ACCOUNT = 1

    var mProgressDialogHelper: ProgressDialogHelper? = null

    private var tvName: TextView? = null
    private var tvAccount: TextView? = null
    private var taskAdapter: SzientMyTaskAdapter? = null

    /**
     * Every action the filter admits lands here and redraws only the name and account. A broadcast
     * does not reload the task list.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshUserUI()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_szient_about_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mProgressDialogHelper = ProgressDialogHelper(mActivity)
        refreshUserUI()
        refreshTasks()
        val filter = IntentFilter(ACTION_REFRESH_USER_MSG)
        filter.addAction(ACTION_REFRESH_ABSOLUTELY)
        // Registered here and unregistered in onDestroyView, so a broadcast only redraws views of
        // the current view hierarchy.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, filter)
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    override fun findViews(view: View) {
        tvName = view.findViewById(R.id.tv_about_me_name)
        tvAccount = view.findViewById(R.id.tv_about_me_account)

        // linkedMapOf keeps insertion order, so the rows appear in the order FUNCTION_ITEMS lists
        // them. Each entry becomes a MeFunctionItem built from its type and title resource.
        val items = FUNCTION_ITEMS.map { MeFunctionItem(it.key, it.value) }
        val listView = view.findViewById<ListView>(R.id.lv_about_me_function)
        listView.adapter = object : ArrayAdapter<MeFunctionItem>(mActivity, android.R.layout.simple_list_item_1, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // ArrayAdapter would show the item's toString, so the text is replaced with the
                // title resolved through the row's context.
                return (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)!!.getTitle(context) }
            }
        }
        listView.onItemClickListener = SzientAboutMeItemClickListener(this)

        // A new popup is built on every tap, and its listener gets both the fragment and that
        // popup.
        view.findViewById<ImageView>(R.id.iv_about_me_more).setOnClickListener {
            W6sPopUpView(mActivity).apply {
                addPopItem(-1, R.string.modify_personal_info, 0)
                addPopItem(-1, R.string.switch_current_org, 1)
                setPopItemOnClickListener(SzientAboutMePopItemClickListener(this@SzientAboutMeFragment, this))
            }.pop(it)
        }

        val rvTask = view.findViewById<RecyclerView>(R.id.rv_about_me_task)
        rvTask.layoutManager = LinearLayoutManager(mActivity)
        // The adapter starts with an empty list that refreshTasks fills. Tapping a task opens its
        // appUrl in a web view.
        taskAdapter = SzientMyTaskAdapter(mutableListOf(), mActivity).apply {
            setItemClickListener(object : SzientMyTaskAdapter.ItemClick {
                override fun OnItemClick(v: View?, position: Int, szientMyTaskInfo: SzientMyTaskInfo) {
                    startActivity(WebViewActivity.getIntent(mActivity, WebViewControlAction.newAction().setUrl(szientMyTaskInfo.appUrl)))
                }
            })
        }
        rvTask.adapter = taskAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so any result for request code 1, a cancel included,
        // re-reads the name and account.
        if (REQUEST_CODE_MY_ACCOUNT == requestCode) {
            refreshUserUI()
        }
    }

    /** The current org changed: its tasks show. */
    override fun onFinished() {
        refreshUserUI()
        refreshTasks()
    }

    /** The wallet mobile is bound: the points open. */
    fun routePointNumStore() {
        // Closes the dialog the row listener showed for the points request before the points
        // screen opens.
        mProgressDialogHelper?.dismiss()
        startActivity(MyIntegralActivity.getIntent(mActivity))
    }

    /** The member center knows the user: its answer carries status 0. */
    fun isOpenMyIntegral(result: HttpResult): Boolean {
        // A net success whose body parses to status 0 gives true, and status 1 gives false. A
        // failed request stops at the first check before any parsing. A body that parses to null
        // leaves status null, which is not 0. Both of these cases give false.
        return result.isNetSuccess && 0 == Gson().fromJson(result.result, BasicResponseJSON::class.java)?.status
    }

    /** Opens the mail: its unread mail, else its accounts. */
    fun openK9Mail() {
        K9MailHelper.setMailAttachmentPath(mActivity)
        K9MailHelper.onK9AccountOpen(mActivity, true, K9MailHelper.getEmailApp(mActivity).mAppId)
    }

    private fun refreshTasks() {
        // flowOn moves only getTaskList to IO. onEach updates the adapter on the main thread in
        // the view lifecycle scope, and collection stops when the view is destroyed. The empty
        // catch swallows network errors and a failed cast alike, leaving the list unchanged.
        SzientService.getTaskList(mActivity).flowOn(Dispatchers.IO)
            .onEach { taskAdapter?.updateData((it as SzientTaskResponse).result) }
            .catch { }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun refreshUserUI() {
        // Both values come from local login info on each call, with no request. The views are
        // nullable, so nothing is set before findViews binds them.
        tvName?.text = LoginUserInfo.getInstance().getLoginUserName(mActivity)
        tvAccount?.text = LoginUserInfo.getInstance().getLoginUserRealUserName(mActivity)
    }
}
