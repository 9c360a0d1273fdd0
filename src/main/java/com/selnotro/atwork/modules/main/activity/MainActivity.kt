package com.selnotro.atwork.modules.main.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.aboutme.fragment.SzientAboutMeFragment
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.db.service.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main screen, opened after login: the tabs (chats, contacts, me), the entries that
 * MainLayoutFlowEntryFactory puts in the title bar and above the chat list, and the floating
 * button's popup of the page's entries. Route actions pick a tab through local broadcasts; the
 * exit intent closes the whole task through it.
 */
class MainActivity : BaseActivity() {

    companion object {
        private const val INTENT_EXIT_ALL = "INTENT_EXIT_ALL"
        private const val INTENT_KILL_APP = "INTENT_KILL_APP"

        const val TAB_IM = "im"
        const val TAB_CONTACT = "contact"
        const val TAB_ME = "me"

        private val TABS = linkedMapOf(TAB_IM to R.string.item_chat, TAB_CONTACT to R.string.item_contact, TAB_ME to R.string.item_about_me)

        @JvmStatic
        fun getExitAllIntent(context: Context, killApp: Boolean): Intent {
            return Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(INTENT_EXIT_ALL, true)
                .putExtra(INTENT_KILL_APP, killApp)
        }
    }

    var currentTabId = TAB_IM
        private set


    private val tabReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val tabId = intent.getStringExtra("TAB_ROUTE_TAB_ID") ?: intent.getStringExtra("data_tab")
            if (TABS.containsKey(tabId)) {
                selectTab(tabId!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing || handleExit(intent)) return
        setContentView(R.layout.activity_main)
        // Logged in: the IM connection pushes what is sent to the user (bings too), and a new bing pops over the screens.
        ImSocketService.checkConnection(this)
        NewBingNoticeFloatPopService.init()


        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)
        TABS.forEach { (tabId, title) ->
            tabs.addView(TextView(this).apply {
                setText(title)
                tag = tabId
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(tabId) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }

        val filter = IntentFilter("TAB_ROUTE_NOTICE")
        filter.addAction("action_select_tab")
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter)

        selectTab(savedInstanceState?.getString("currentTabId") ?: TAB_IM)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentTabId", currentTabId)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleExit(intent)
    }

    fun selectTab(tabId: String) {
        currentTabId = tabId
        findViewById<TextView>(R.id.tv_main_title).setText(TABS.getValue(tabId))
        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).isSelected = tabId == tabs.getChildAt(i).tag
        }
        val fragment: Fragment? = if (TAB_ME == tabId) SzientAboutMeFragment() else supportFragmentManager.findFragmentById(R.id.fl_main_content)
        if (TAB_ME == tabId) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_main_content, fragment!!).commit()
        } else if (null != fragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }


    /**
     * Searches the contacts on the device as the user types (the contents name what to search;
     * contacts are the ones stored here); a tap shows the contact.
     */
    fun search(vararg searchContents: SearchContent) {
        if (!searchContents.contains(SearchContent.SEARCH_USER)) return
        val input = EditText(this)
        val results = ListView(this)
        val users = mutableListOf<User>()
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        results.adapter = adapter
        results.setOnItemClickListener { _, _, position, _ -> startActivity(PersonalInfoActivity.getIntent(this, users[position])) }
        input.doAfterTextChanged { text ->
            lifecycleScope.launch {
                val found = withContext(Dispatchers.IO) { UserRepository.getInstance().searchUsers(text.toString(), 50) }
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
        finish()
        if (intent.getBooleanExtra(INTENT_KILL_APP, false)) Process.killProcess(Process.myPid())
        return true
    }
}
