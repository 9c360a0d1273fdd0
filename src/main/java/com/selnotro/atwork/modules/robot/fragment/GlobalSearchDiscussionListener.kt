/*
 * Handles discussion results for the robot's global search, accepting only those whose key equals
 * the fragment's current search key. Matches with entries add and refresh the discussion section
 * and show the "found" tip. An empty match clears that section and schedules a check that asks the
 * user to speak again if nothing else was found.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import com.selnotro.atwork.R
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.search.model.SearchContent
import com.w6s.ctxApp

class GlobalSearchDiscussionListener(private val runnable: RobotFragment.GlobalSearchRunnable): DiscussionDaoService.SearchDiscussionListener {

    override fun searchDiscussionSuccess(searchKeyCallBack: String?, discussions: MutableList<Discussion>) {
        if (searchKeyCallBack == runnable.fragment.mSearchKey) {
            if (discussions.isNotEmpty()) {
                runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_DISCUSSION)
                runnable.refreshResultData(SearchContent.SEARCH_DISCUSSION, discussions, true)
                runnable.fragment.tipShow(ctxApp.getString(R.string.robot_find),true)
            } else {
                // The prompt is posted 300 ms ahead so other result listeners can first fill the
                // fragment's shared resultList. It appears only if that list is still empty.
                // Because the post is asynchronous, the section clear below runs before this
                // check.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        if (runnable.fragment.resultList.isEmpty()) {
                            runnable.fragment.tipShow(ctxApp.getString(R.string.robot_say_again),false)
                        }
                    }
                }, 300)
                runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_DISCUSSION)
            }
        }
    }
}
