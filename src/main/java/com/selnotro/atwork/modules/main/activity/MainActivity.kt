/*
 * Builds the main screen from the fixed TABS table and routes everything through selectTab, which
 * stores currentTabId and rebuilds the workbench, the list and the entry icons for that tab. One
 * local BroadcastReceiver, registered in onCreate and unregistered in onDestroy, turns app
 * refresh, session refresh, org fetch and tab route broadcasts into those same refresh calls. The
 * list and search data are read from the device on the IO dispatcher inside lifecycleScope, and a
 * result is applied only while its tab is still current. Every intent, in onCreate and in
 * onNewIntent, first passes through handleExit, which may finish the activity and kill the
 * process.
 */
package com.selnotro.atwork.modules.main.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.manager.DomainSettingsHelper
import com.selnotro.atwork.modules.aboutme.fragment.SzientAboutMeFragment
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter
import com.selnotro.atwork.modules.main.adapter.MainFabBottomPopAdapter
import com.selnotro.atwork.modules.main.helper.MainLayoutFlowInBottomFabHelper
import com.selnotro.atwork.modules.main.helper.handleItemClick
import com.selnotro.atwork.modules.main.manager.createMainFlowAboveChatList
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.main.manager.createMainFlowEntryItemData
import com.selnotro.atwork.modules.main.manager.createMainFlowInTitleBar
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.modules.workbench.component.WorkbenchAppContainer0ItemView
import com.selnotro.atwork.modules.workbench.model.WorkbenchAppContainerItemDataWrapper
import com.selnotro.atwork.modules.app.event.AppEventDispatcher
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.modules.szient.manager.SZIENT_ACTION_GET_ORG
import com.selnotro.atwork.modules.szient.manager.getUserActivatedOrg
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.db.service.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main screen, opened after login: the tabs (chats, contacts, the workbench's apps, me), the entries that
 * MainLayoutFlowEntryFactory puts in the title bar and above the chat list, and the floating
 * button's popup of the page's entries. Route actions pick a tab through local broadcasts; the
 * user's activated org and orgs are fetched again on start and when asked (SZIENT_ACTION_GET_ORG), the
 * workbench again on the app refresh broadcasts (AppEventDispatcher);
 * the exit intent closes the whole task through it.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * Extra keys read only by handleExit; getExitAllIntent is the only place shown that sets
         * them.
         */
        private const val INTENT_EXIT_ALL = "INTENT_EXIT_ALL"
        private const val INTENT_KILL_APP = "INTENT_KILL_APP"

        const val TAB_IM = "im"
        const val TAB_CONTACT = "contact"
        const val TAB_APP = "app"
        const val TAB_ME = "me"

        /**
         * A linked map keeps insertion order, so the tab views are added left to right in this
         * order. The keys are also the tab views' tags, and the values are their title string
         * resources. selectTab reads this map with getValue, so an id missing from it throws
         * NoSuchElementException.
         */
        private val TABS = linkedMapOf(TAB_IM to R.string.item_chat, TAB_CONTACT to R.string.item_contact, TAB_APP to R.string.item_app, TAB_ME to R.string.item_about_me)

        @JvmStatic
        fun getExitAllIntent(context: Context, killApp: Boolean): Intent {
            // CLEAR_TOP removes the activities above an existing MainActivity in the task. Both
            // onCreate and onNewIntent hand the intent to handleExit, so the exit extras take
            // effect whether a new instance is made or the running one receives it.
            return Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(INTENT_EXIT_ALL, true)
                .putExtra(INTENT_KILL_APP, killApp)
        }
    }

    /**
     * Written only by selectTab, read by every refresh method, and saved across recreation under
     * the key "currentTabId".
     */
    var currentTabId = TAB_IM
        private set

    private lateinit var fabPopAdapter: MainFabBottomPopAdapter

    private val tabReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // All actions that start with this prefix go to the workbench refresh, and this check
            // runs before the tab route check. Any such action that reaches here is therefore
            // never read as a tab route.
            if (intent.action?.startsWith("ACTION_REFRESH_APP_") == true) {
                refreshWorkbench()
                return
            }
            if (SessionRefreshHelper.ACTION_REFRESH_SESSION == intent.action) {
                refreshList()
                return
            }
            if (SZIENT_ACTION_GET_ORG == intent.action) {
                getUserActivatedOrg(this@MainActivity, null)
                return
            }
            // When both extras are present, "TAB_ROUTE_TAB_ID" wins over "data_tab".
            // containsKey(null) is false, so the !! below never meets null, and an unknown id is
            // silently ignored.
            val tabId = intent.getStringExtra("TAB_ROUTE_TAB_ID") ?: intent.getStringExtra("data_tab")
            if (TABS.containsKey(tabId)) {
                selectTab(tabId!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips setContentView and the receiver registration, so no view lookups
        // run for an exiting instance.
        if (isFinishing || handleExit(intent)) return
        setContentView(R.layout.activity_main)
        // Logged in: the IM connection pushes what is sent to the user (bings and the calendar helper's notices too), and a new bing or a schedule reminder pops over the screens.
        ImSocketService.checkConnection(this)
        NewBingNoticeFloatPopService.init()
        NewCalendarNoticeFloatPopService.init()

        // The adapter's callback hides the popup, the same view that toggleFabPopup shows and
        // selectTab hides.
        fabPopAdapter = MainFabBottomPopAdapter(this) { findViewById<View>(R.id.rv_main_fab_pop).visibility = View.GONE }
        findViewById<RecyclerView>(R.id.rv_main_fab_pop).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = fabPopAdapter
        }
        findViewById<FloatingActionButton>(R.id.fab_main).setOnClickListener { toggleFabPopup() }

        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)
        // Each tab gets width 0 and weight 1, so the four tabs share the row equally. The tag lets
        // selectTab mark the selected view by comparing it with the tab id.
        TABS.forEach { (tabId, title) ->
            tabs.addView(TextView(this).apply {
                setText(title)
                tag = tabId
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(tabId) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }

        // Two of these actions carry tab ids, and the other five trigger refreshes; the receiver
        // tells them apart by action.
        val filter = IntentFilter("TAB_ROUTE_NOTICE")
        filter.addAction("action_select_tab")
        filter.addAction(SZIENT_ACTION_GET_ORG)
        filter.addAction(SessionRefreshHelper.ACTION_REFRESH_SESSION)
        filter.addAction(AppEventDispatcher.ACTION_REFRESH_APP_LIGHTLY)
        filter.addAction(AppEventDispatcher.ACTION_REFRESH_APP_MEDIALLY)
        filter.addAction(AppEventDispatcher.ACTION_REFRESH_APP_HEAVILY)
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter)

        // Restores the tab saved in onSaveInstanceState, or opens the chat tab on a fresh start.
        selectTab(savedInstanceState?.getString("currentTabId") ?: TAB_IM)
        openNotifiedSchedule(intent)
        getUserActivatedOrg(this, null)
        DomainSettingsHelper.getInstance().getDomainSettingsFromRemote(this, true, object : DynamicPropertiesAsyncNetService.OnDomainSettingsListener {
            // The entry icons are rebuilt once the domain settings arrive. On failure nothing
            // happens, and the entries built by selectTab stay as they are.
            override fun onDomainSettingsCallback(globalSettings: GlobalSettings?) {
                refreshEntries()
            }

            override fun onDomainSettingsFail() {
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list each time the screen comes back into view, so returning from a chat
        // shows its cleared unread count.
        refreshList()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentTabId", currentTabId)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleExit(intent)
        openNotifiedSchedule(intent)
    }

    /** A tapped schedule reminder (CalendarNotifyManager) opens the calendar that shows it. */
    private fun openNotifiedSchedule(intent: Intent) {
        // Any non-null value opens the calendar. The value itself is not passed on.
        if (null != intent.getStringExtra("SCHEDULES_DATA")) {
            startActivity(CalendarActivity.getIntent(this))
        }
    }

    /**
     * Callers include the tab views, the route broadcasts and onCreate, and the id must be a key
     * of TABS.
     */
    fun selectTab(tabId: String) {
        currentTabId = tabId
        findViewById<TextView>(R.id.tv_main_title).setText(TABS.getValue(tabId))
        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).isSelected = tabId == tabs.getChildAt(i).tag
        }
        // The Me tab always gets a new SzientAboutMeFragment. The other tabs remove whatever
        // fragment fills the content area, so the list or the workbench below it shows through.
        val fragment: Fragment? = if (TAB_ME == tabId) SzientAboutMeFragment() else supportFragmentManager.findFragmentById(R.id.fl_main_content)
        // a route notice may come while another screen covers this one
        if (TAB_ME == tabId) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_main_content, fragment!!).commitAllowingStateLoss()
        } else if (null != fragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        // The floating button is shown only on the chat and contact tabs.
        findViewById<View>(R.id.fab_main).visibility = if (TAB_ME == tabId || TAB_APP == tabId) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ll_main_workbench).visibility = if (TAB_APP == tabId) View.VISIBLE else View.GONE
        // Each of these refresh methods checks currentTabId itself. The workbench refresh returns
        // early off the app tab, and the list hides itself on the app and me tabs.
        refreshWorkbench()
        refreshList()
        findViewById<View>(R.id.rv_main_fab_pop).visibility = View.GONE
        refreshEntries()
    }

    /**
     * Every tab except contacts, including the app and me tabs, reports IN_CHAT_LIST to the entry
     * handlers.
     */
    private fun parentLayout() = if (TAB_CONTACT == currentTabId) MainParentLayout.IN_CONTACT_LIST else MainParentLayout.IN_CHAT_LIST

    /** The entries of the title bar and, on the chat page, above the chat list. */
    private fun refreshEntries() {
        val titleEntries = findViewById<LinearLayout>(R.id.ll_main_title_entries)
        titleEntries.removeAllViews()
        // The me tab shows no title bar entries.
        if (TAB_ME != currentTabId) {
            createMainFlowEntryItemData { createMainFlowInTitleBar() }?.forEach { item ->
                titleEntries.addView(ImageView(this).apply {
                    // A resTopId of -1 means the item has no top icon, so the bottom one is used.
                    setImageResource(if (-1 == item.resTopId) item.resBottomId else item.resTopId)
                    contentDescription = item.title
                    setOnClickListener { handleItemClick(this@MainActivity, item.mainFlowEntryAction, parentLayout(), it) }
                }, LinearLayout.LayoutParams((40 * resources.displayMetrics.density).toInt(), (40 * resources.displayMetrics.density).toInt()))
            }
        }

        val flowEntries = findViewById<LinearLayout>(R.id.ll_main_flow_entries)
        flowEntries.removeAllViews()
        // Entries above the list exist only on the chat tab. A null or empty result hides the
        // whole row.
        val aboveChatList = if (TAB_IM == currentTabId) createMainFlowEntryItemData { createMainFlowAboveChatList() } else null
        flowEntries.visibility = if (aboveChatList.isNullOrEmpty()) View.GONE else View.VISIBLE
        aboveChatList?.forEach { item ->
            flowEntries.addView(UnreadTextBehindIconView(this).apply {
                ivIcon.setImageResource(if (-1 == item.resTopId) item.resBottomId else item.resTopId)
                tvTitle.text = item.title
                setOnClickListener { handleItemClick(this@MainActivity, item.mainFlowEntryAction, MainParentLayout.IN_CHAT_LIST, it) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** The workbench: a cell for each app of the current org (the activated one until the user picks another). */
    private fun refreshWorkbench() {
        if (TAB_APP != currentTabId) return
        // The org the user picked takes precedence. When it is empty, the activated org from the
        // Szient login info is used, and "" when that is missing too.
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(this).ifEmpty { SzientUserShareInfo.getSzientLoginUserInfo(this)?.currentOrgCode ?: "" }
        AppManager.getInstance().queryApps(this, orgCode, object : BaseNetWorkListener<List<App>> {
            override fun onSuccess(apps: List<App>) {
                val workbench = findViewById<LinearLayout>(R.id.ll_main_workbench)
                // The old cells are cleared first, so repeated refreshes replace the workbench
                // rather than add to it.
                workbench.removeAllViews()
                apps.forEach { app ->
                    workbench.addView(WorkbenchAppContainer0ItemView(this@MainActivity).apply {
                        refreshView(WorkbenchAppContainerItemDataWrapper(app.mainBundle), null)
                        setOnClickListener { SearchHelper.handleSearchResultCommonClick(this@MainActivity, "", app, null, null) }
                    })
                }
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
            }
        })
    }

    /**
     * The chat page lists the user's chats, the newest message first (a tap opens the chat), the
     * contacts page the colleagues of the user's organisations stored on the device (a tap shows
     * the contact).
     */
    private fun refreshList() {
        val list = findViewById<ListView>(R.id.lv_main_list)
        // The tab is captured before the coroutine starts. If the user switches tabs during the IO
        // read, the result is dropped instead of filling the other tab's list.
        val tabId = currentTabId
        list.visibility = if (TAB_IM == tabId || TAB_CONTACT == tabId) View.VISIBLE else View.GONE
        if (View.GONE == list.visibility) return
        lifecycleScope.launch {
            if (TAB_IM == tabId) {
                val sessions = withContext(Dispatchers.IO) { ChatSessionDataWrap.getInstance().querySessionsSync(this@MainActivity) }
                // For example, when the chat query finishes after the user has moved to contacts,
                // tabId is "im" and currentTabId is "contact", so no adapter is set.
                if (tabId == currentTabId) list.adapter = sessionAdapter(sessions)
                return@launch
            }
            val users = withContext(Dispatchers.IO) { UserRepository.getInstance().queryColleagues(LoginUserInfo.getInstance().getLoginUserId(this@MainActivity)) }
            if (tabId != currentTabId) return@launch
            list.adapter = object : ContactListArrayListAdapter(this@MainActivity, false) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup) = super.getView(position, convertView, parent).apply {
                    // The click reads users[position]. The adapter was filled with addAll(users),
                    // so its positions match that list.
                    setOnClickListener { startActivity(PersonalInfoActivity.getIntent(this@MainActivity, users[position])) }
                }
            }.apply { addAll(users) }
        }
    }

    /**
     * Resource 0 is never used, because getView inflates item_main_session itself.
     */
    private fun sessionAdapter(sessions: List<Session>) = object : ArrayAdapter<Session>(this, 0, sessions) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused as is, and every field below is rewritten for the new
            // session.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_main_session, parent, false)
            val session = getItem(position)!!
            // A session without a name shows its identifier.
            view.findViewById<TextView>(R.id.tv_session_name).text = session.name ?: session.identifier
            view.findViewById<TextView>(R.id.tv_session_last_message).text = session.lastMessage
            view.findViewById<TextView>(R.id.tv_session_unread).apply {
                text = session.unread.toString()
                // The badge is shown only for a count above zero.
                visibility = if (0 < session.unread) View.VISIBLE else View.GONE
            }
            view.setOnClickListener {
                // The unread count is emptied before the chat opens, so onResume on return reloads
                // it as zero.
                ChatSessionDataWrap.getInstance().emptySessionUnread(this@MainActivity, session)
                startActivity(ChatDetailActivity.getIntent(this@MainActivity, session.identifier))
            }
            return view
        }
    }

    private fun toggleFabPopup() {
        val popup = findViewById<View>(R.id.rv_main_fab_pop)
        // A second tap on the button hides a popup that is already showing.
        if (View.VISIBLE == popup.visibility) {
            popup.visibility = View.GONE
            return
        }
        // The parent layout is set before the items are built, so a tapped item knows which page
        // it came from.
        fabPopAdapter.parentLayout = parentLayout()
        MainLayoutFlowInBottomFabHelper.createMainFabBottomPopUp(currentTabId, fabPopAdapter)
        popup.visibility = View.VISIBLE
    }

    /**
     * Searches the contacts on the device as the user types (the contents name what to search;
     * contacts are the ones stored here); a tap shows the contact.
     */
    fun search(vararg searchContents: SearchContent) {
        // Only a user search is handled; any other content set shows nothing.
        if (!searchContents.contains(SearchContent.SEARCH_USER)) return
        val input = EditText(this).apply { tag = "search_input" }
        val results = ListView(this).apply { tag = "search_results" }
        val users = mutableListOf<User>()
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        results.adapter = adapter
        results.setOnItemClickListener { _, _, position, _ -> startActivity(PersonalInfoActivity.getIntent(this, users[position])) }
        var searchJob: Job? = null
        input.doAfterTextChanged { text ->
            searchJob?.cancel()
            searchJob = lifecycleScope.launch {
                // At most 50 matches are returned for each query.
                val found = withContext(Dispatchers.IO) { UserRepository.getInstance().searchUsers(text.toString(), 50) }
                // users and the adapter are filled in the same order, so a tapped row's position
                // indexes the right User.
                users.clear()
                users.addAll(found)
                adapter.clear()
                adapter.addAll(found.map { it.title })
            }
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.action_search)
            .setView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(input)
                addView(results)
            })
            .show()
    }

    private fun handleExit(intent: Intent): Boolean {
        if (!intent.getBooleanExtra(INTENT_EXIT_ALL, false)) return false
        // finish runs before the optional kill, so the activity is already finishing even when the
        // process survives.
        finish()
        if (intent.getBooleanExtra(INTENT_KILL_APP, false)) Process.killProcess(Process.myPid())
        return true
    }
}
