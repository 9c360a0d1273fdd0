/*
 * Receives app search results for the robot's global search and applies them only when they answer
 * the fragment's current search key. A non-empty list adds the app section to the result pager,
 * fills it through the search runnable and shows the "found" tip. An empty list clears the app
 * section.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.search.model.SearchContent
import com.w6s.ctxApp

class GlobalSearchAppListener(private val runnable: RobotFragment.GlobalSearchRunnable): AppDaoService.SearchAppListener {

    override fun searchSuccess(searchKeyCallBack: String?, apps: MutableList<App>) {
        // Results for an older key are dropped, so a slow search cannot overwrite the results of a
        // newer one. A null callback key matches only when the current key is also null.
        if (searchKeyCallBack == runnable.fragment.mSearchKey) {
            if (apps.isNotEmpty()) {
                runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_APP)
                runnable.refreshResultData(SearchContent.SEARCH_APP, apps, true)
                runnable.fragment.tipShow(ctxApp.getString(com.selnotro.atwork.R.string.robot_find),true)
            } else {
                runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_APP)
                Handler().postDelayed(object : Runnable {

                    override fun run() {
                        if (runnable.fragment.resultList.isEmpty()) {
                        }
                    }
                }, 300)
            }
        }
    }
}
