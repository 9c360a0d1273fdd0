/*
 * Handles the local contact search for the robot and ignores results whose key is stale. The
 * employees are copied into a ShowListItem list, filtered by the search runnable, then shown as
 * the user section, or the section is cleared and the delayed speak-again check is scheduled. The
 * flow then branches on the domain's friend-relationship setting. Without it, the filtered list
 * goes to handleAfterLocalUserSearch. With it, the user ids of the unfiltered employees go to
 * searchFriends.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.search.model.SearchContent
import com.w6s.ctxApp

class GlobalSearchEmployeeLocalListener(private val runnable: RobotFragment.GlobalSearchRunnable): EmployeeManager.LocalSearchEmployeeListListener {

    override fun onSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {

        if (runnable.fragment.mSearchKey != searchKeyCallBack) {
            return
        }

        // The copy widens Employee to ShowListItem, and filterResult receives this copy rather
        // than employeeList.
        val filterFriendList = ArrayList<ShowListItem>().apply {
            addAll(employeeList)
        }

        runnable.filterResult(filterFriendList)

        if (filterFriendList.isNotEmpty()) {
            runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_USER)
            // The last argument is false when the domain handles friend relationships and true
            // otherwise.
            runnable.refreshResultData(SearchContent.SEARCH_USER, filterFriendList, !DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature())

        } else {
            // The check waits 300 ms so other searches can fill resultList first.
            Handler().postDelayed(object : Runnable {

                override fun run() {
                    if (runnable.fragment.resultList.isEmpty()) {
                        runnable.fragment.tipShow(ctxApp.getString(R.string.robot_say_again),false)
                    }

                }
            }, 300)
            runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_USER)
        }

        if (!DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
            runnable.handleAfterLocalUserSearch(filterFriendList)
            return
        }

        // Ids come from the full employeeList, not the filtered list.
        runnable.searchFriends(Employee.toUserIdList(employeeList))
    }

    /**
     * Only a toast is shown here; the result pager and tips are left unchanged.
     */
    override fun onFail() {
        AtworkToast.showToast(ctxApp.getString(R.string.contact_search_fail))
    }
}
