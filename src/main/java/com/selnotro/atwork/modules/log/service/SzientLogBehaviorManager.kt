/*
 * Maps taps on bottom tabs and on items of the "me" list to statistics parameter maps and hands
 * them to StatisticsUtil. logClickTab and aboutMeClick build a map in a when expression and call
 * clickEvent only when the result is non-null, so unmatched input sends no event. clickEvent and
 * pageViewEvent add app_source to the map they receive before forwarding it.
 */
package com.selnotro.atwork.modules.log.service

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.aboutme.model.ListItemType
import com.selnotro.atwork.utils.StatisticsUtil

object SzientLogBehaviorManager {

    private var pageIntervalStart: Long = 0L


    @JvmStatic
    fun logClickTab(tab: BeeWorksTab){
        // Tab ids are matched as exact strings: for example "im" becomes click_tab_message, while
        // an id such as "Home" matches no branch and yields null.
        val statisticsParam: HashMap<String, Any>? = when (tab.tabId) {
            "home" -> hashMapOf("c_event_id" to "click_tab_portal", "c_event_name" to "首页菜单点击")
            "service" -> hashMapOf("c_event_id" to "click_tab_service", "c_event_name" to "服务菜单点击")
            "im" -> hashMapOf("c_event_id" to "click_tab_message", "c_event_name" to "消息菜单点击")
            "me" -> hashMapOf("c_event_id" to "click_tab_me", "c_event_name" to "我的菜单点击")
            else -> null
        }

        // A null map means the tab is not tracked, and nothing is sent.
        statisticsParam?.let {
            clickEvent(it)
        }
    }

    @JvmStatic
    fun aboutMeClick(type: ListItemType){
        // Every mapped item also carries from="me"; any other ListItemType falls to null and is
        // not logged.
        val statisticsParam: HashMap<String, Any>? = when (type) {
            ListItemType.SETTING -> hashMapOf("c_event_id" to "click_me_setting", "c_event_name" to "\"我的页面\"设置点击", "from" to "me")
            ListItemType.AUTH_MANAGER -> hashMapOf("c_event_id" to "click_me_authorization", "c_event_name" to "\"我的页面\"授权点击", "from" to "me")
            ListItemType.MY_PERMISSION -> hashMapOf("c_event_id" to "click_me_my_permission", "c_event_name" to "\"我的页面\"我的权限点击", "from" to "me")
            ListItemType.ABOUT -> hashMapOf("c_event_id" to "click_me_about", "c_event_name" to "\"我的页面\"关于点击","from" to "me")
            ListItemType.FEEDBACK -> hashMapOf("c_event_id" to "click_me_feedback", "c_event_name" to "\"我的页面\"意见反馈点击","from" to "me")
            else -> null
        }

        statisticsParam?.let {
            clickEvent(it)
        }
    }


    @JvmStatic
    fun clickEvent(params: HashMap<String, Any>){
        // This writes into the caller's map, so the caller sees the change, and any app_source
        // value it had set is replaced.
        params["app_source"] = "android"
        StatisticsUtil.clickStatistics(params = params)
    }


    /**
     * 页面停留时间
     */
    @JvmStatic
    fun pageView(pageType: String, pageIntervalStart: Long) {
        val pageIntervalStop = System.currentTimeMillis()
    }

    @JvmStatic
    fun pageViewEvent(params: HashMap<String, Any>){
        // As in clickEvent, the passed map is changed in place before it is sent as a page view.
        params["app_source"] = "android"
        StatisticsUtil.pageviewStatistics(params = params)
    }

}
