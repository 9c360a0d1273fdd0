/*
 * The voice assistant screen. findViews wires a list of sample orders, result tabs over a pager
 * and a microphone button, and initialises V2TManager; onDestroy releases it. onTalking parses the
 * recognizer's JSON, sending partial text to onResult and the last text to onFinish.
 * robotOrderAction parses a spoken order: an open command routes to the mail or a main tab, an
 * email prefix switches the pager to email search, and anything else goes to GlobalSearchRunnable.
 * That runnable clears the old results, starts the local searches with itself in each listener,
 * and offers the later steps: result refresh, de-duplication, friend lookup and remote employee
 * search.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.robot.adapter.RobotSearchResultPagerAdapter
import com.selnotro.atwork.modules.robot.route.OpenEmailRouteAction
import com.selnotro.atwork.modules.robot.route.OpenMainRouteAction
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import com.w6s.w6s_voice_to_text.V2TManager
import org.json.JSONObject

/**
 * The voice assistant: what the user says is either a command (open the mail, mail someone, open
 * a main tab) or a global search over apps, discussions and employees, local and remote.
 */
class RobotFragment : BackHandledFragment() {

    /**
     * The key of the latest search, with any email prefix already stripped; set just before the
     * search starts.
     */
    var mSearchKey: String? = null

    /**
     * Created in findViews; resultList, or a search run before findViews, would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mSearchResultPagerAdapter: RobotSearchResultPagerAdapter

    /** every result shown now, under their group titles */
    val resultList: List<ShowListItem>
        get() = mSearchResultPagerAdapter.getAllSearchResultList()

    /** remote employees found by name, then by pinyin */
    val hzDataList = ArrayList<ShowListItem>()
    /**
     * Both lists are cleared at the start of each GlobalSearchRunnable run.
     */
    val pyDataList = ArrayList<ShowListItem>()

    lateinit var lvRobotOrder: ListView
    lateinit var ivRobotAudio: View
    lateinit var gifRobotAudio: ImageView
    lateinit var gifDrawable: AnimationDrawable
    private lateinit var tvRobotTalking: TextView
    private lateinit var tvRobotTip: TextView
    private lateinit var tabRobotResult: TabLayout
    private lateinit var vpRobotResult: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_robot, container, false)
    }

    override fun findViews(view: View) {
        tvRobotTalking = view.findViewById(R.id.tvRobotTalking)
        tvRobotTip = view.findViewById(R.id.tvRobotTip)
        lvRobotOrder = view.findViewById(R.id.lvRobotOrder)
        tabRobotResult = view.findViewById(R.id.tabRobotResult)
        vpRobotResult = view.findViewById(R.id.vpRobotResult)
        ivRobotAudio = view.findViewById(R.id.ivRobotAudio)
        gifRobotAudio = view.findViewById(R.id.gifRobotAudio)
        // The layout must give gifRobotAudio an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        gifDrawable = gifRobotAudio.drawable as AnimationDrawable

        // The sample orders come from the robot_orders string array, one simple text row each.
        lvRobotOrder.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.robot_orders))
        mSearchResultPagerAdapter = RobotSearchResultPagerAdapter(requireActivity(), true)
        vpRobotResult.adapter = mSearchResultPagerAdapter
        // setupWithViewPager builds the tabs from the pager adapter; refreshTabs later replaces
        // their custom views.
        tabRobotResult.setupWithViewPager(vpRobotResult)
        ivRobotAudio.setOnClickListener(VoiceButtonClickListener(this))
        // Paired with the release in onDestroy.
        V2TManager.getInstance().init(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        V2TManager.getInstance().release()
    }

    /**
     * Re-declared public so that code outside the fragment can show a toast through it.
     */
    public override fun toast(resId: Int) {
        super.toast(resId)
    }

    fun talkingShow(text: String) {
        tvRobotTalking.text = text
    }

    fun tipShow(tip: String, found: Boolean) {
        tvRobotTip.text = tip
        // A found result hides the order list; otherwise the list's visibility is left as it is
        // and is never shown again here.
        lvRobotOrder.visibility = if (found) View.GONE else lvRobotOrder.visibility
    }

    /**
     * Stops the animation and swaps it back to the microphone button.
     */
    fun stopGif() {
        gifDrawable.stop()
        gifRobotAudio.visibility = View.GONE
        ivRobotAudio.visibility = View.VISIBLE
    }

    fun startTalkingRecognizeAliyun(callback: VoiceListener.VoiceCallBack) {
        // Starts with an empty option map; any result other than 0 means recognition did not
        // start.
        val result = V2TManager.getInstance().startRecognizing(requireActivity(), HashMap(), TalkingRecognizeAliyunListener(this, callback))
        if (0 != result) {
            // The failure is reported with empty text and the recognizer's result code.
            callback.onFail("", result)
        }
    }

    /**
     * The Xunfei engine is reached through the same speech-to-text module.
     */
    fun startTalkingRecognizeXunfei(callback: VoiceListener.VoiceCallBack) {
        // Both engines go through the same start call and listener.
        startTalkingRecognizeAliyun(callback)
    }

    fun onTalking(callback: VoiceListener.VoiceCallBack?, results: String, isLast: Boolean) {
        // the recognizer's message holds the text under payload.result
        val text = JSONObject(results).optJSONObject("payload")?.optString("result") ?: ""
        // For example, {"payload":{"result":"hello"}} yields hello; a missing payload or result
        // yields an empty string, and input that is not JSON makes JSONObject throw JSONException.
        // With a null callback the text is parsed and then dropped.
        if (isLast) {
            callback?.onFinish(text)
        } else {
            callback?.onResult(text)
        }
    }

    /**
     * "open email" opens the mail, "open <tab>" a main tab, "email <name>" mails that person,
     * anything else is searched for.
     */
    fun robotOrderAction(order: String) {
        val text = order.trim()
        val open = getString(R.string.robot_order_open)
        val email = getString(R.string.robot_order_send_mail)
        // Resets to the plain search type on every order, so an earlier email search does not
        // carry over.
        mSearchResultPagerAdapter.searchType(0)
        // The prefix is the open word plus a space, matched ignoring case. If robot_order_open
        // were open, then "Open  mail" gives the target "mail" after the trim.
        if (text.startsWith("$open ", true)) {
            val target = text.substring(open.length).trim()
            if (email.equals(target, true)) {
                OpenEmailRouteAction().action(requireActivity())
                return
            }
            // robot_tab_names and robot_tab_ids are read as parallel arrays: the id at the matched
            // name's index is used, so the ids array must be at least as long as the names array.
            val tabIndex = resources.getStringArray(R.array.robot_tab_names).indexOfFirst { it.equals(target, true) }
            if (-1 != tabIndex) {
                val tabId = resources.getStringArray(R.array.robot_tab_ids)[tabIndex]
                OpenMainRouteAction(RouteParams(Uri.parse("robot://main?tabSelect=$tabId"))).action(requireActivity())
                return
            }
        }
        // An open order that matches neither the mail nor a tab falls through here, and the whole
        // text, open word included, becomes the search key.
        var searchKey = text
        // With the email prefix only the rest is searched, e.g. "email sales" searches for sales,
        // and the pager switches to EMAIL_SEARCH.
        if (text.startsWith("$email ", true)) {
            searchKey = text.substring(email.length).trim()
            mSearchResultPagerAdapter.searchType(RobotSearchResultPagerAdapter.EMAIL_SEARCH)
        }
        mSearchKey = searchKey
        // run is called directly, so the search starts on the calling thread.
        GlobalSearchRunnable(this, searchKey).run()
    }

    /**
     * Refreshes the result tabs after the pager's pages changed.
     */
    fun refreshTabs() {
        for (i in 0 until tabRobotResult.tabCount) {
            tabRobotResult.getTabAt(i)?.customView = mSearchResultPagerAdapter.getTabView(requireContext(), i)
        }
    }

    /**
     * One search for the key: local apps, discussions and employees first; the local employees
     * lead on to the friends or remote employee search.
     */
    class GlobalSearchRunnable(val fragment: RobotFragment, private val searchKey: String) : Runnable {

        /**
         * Clears everything before the new key, so results of the previous search do not mix in.
         */
        override fun run() {
            fragment.hzDataList.clear()
            fragment.pyDataList.clear()
            fragment.mSearchResultPagerAdapter.clearAll()
            fragment.mSearchResultPagerAdapter.setKey(searchKey)
            // All three searches start in turn against the application context, each with a
            // listener that holds this runnable.
            AppDaoService.getInstance().searchApps(ctxApp, searchKey, GlobalSearchAppListener(this))
            DiscussionDaoService.getInstance().searchDiscussion(ctxApp, searchKey, GlobalSearchDiscussionListener(this))
            EmployeeManager.getInstance().searchEmployeesLocal(ctxApp, searchKey, GlobalSearchEmployeeLocalListener(this))
        }

        fun refreshResultData(searchContent: SearchContent, list: List<ShowListItem>, shouldNotify: Boolean) {
            fragment.mSearchResultPagerAdapter.refreshResultData(searchContent, list)
            // With shouldNotify false the data is updated but the tab views are not redrawn.
            if (shouldNotify) {
                fragment.refreshTabs()
            }
        }

        /**
         * Keeps one entry per id, the first found.
         */
        fun filterResult(list: MutableList<ShowListItem>) {
            // HashSet.add returns false for an id it has already seen, so retainAll drops every
            // later repeat; ids a, b, a, c become a, b, c, and a null id is kept once.
            val ids = HashSet<String?>()
            list.retainAll { ids.add(it.id) }
        }

        fun handleAfterLocalUserSearch(localResultList: MutableList<ShowListItem>) {
            // The local results go straight on to the remote search by name (pySearch false).
            searchEmployeesRemote(localResultList, false)
        }

        /**
         * With friend relationships, the local results are the users among these who are kept on
         * this device as friends.
         */
        fun searchFriends(userIdList: List<String>) {
            val friends = ArrayList<ShowListItem>()
            // Each id is looked up synchronously in the domain AtworkConfig.DOMAIN_ID; ids with no
            // stored user are skipped by mapNotNullTo.
            userIdList.mapNotNullTo(friends) { UserManager.getInstance().queryUserInSyncByUserId(ctxApp, it, AtworkConfig.DOMAIN_ID) }
            handleAfterLocalUserSearch(friends)
        }

        fun searchEmployeesRemote(localResultList: MutableList<ShowListItem>, pySearch: Boolean) {
            // The remote listener receives the local results and the pinyin flag along with this
            // runnable.
            EmployeeManager.getInstance().searchEmployeesRemote(ctxApp, searchKey, pySearch, GlobalSearchEmployeesRemoteListener(this, localResultList, pySearch))
        }
    }
}
