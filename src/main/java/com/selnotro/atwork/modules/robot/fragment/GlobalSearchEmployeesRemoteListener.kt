/*
 * Handles remote employee search in two passes that share lists on the fragment. The first pass
 * (pySearch false) stores its hits in hzDataList and starts the second pass with
 * searchEmployeesRemote(localResultList, true). The second pass stores its hits in pyDataList,
 * merges them with hzDataList by id, and places the merged list after the local results. It then
 * filters the combined list and shows or clears the user section. Both passes ignore results whose
 * key no longer matches the fragment's search key.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

class GlobalSearchEmployeesRemoteListener(private val runnable: RobotFragment.GlobalSearchRunnable, private val localResultList: MutableList<ShowListItem>, private val pySearch: Boolean): EmployeeManager.RemoteSearchEmployeeListListener {

    override fun networkFail(errorCode: Int, errorMsg: String) {
        // The network toast appears only when the base handler did not consume the error and there
        // are no local results. A user who already has local hits gets no toast.
        if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
            if (ListUtil.isEmpty(localResultList)) {
                runnable.fragment.toast(R.string.network_not_avaluable)
            }
        }
    }

    override fun onSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {
        if (runnable.fragment.mSearchKey != searchKeyCallBack) {
            return
        }

        if (!pySearch) {
            runnable.fragment.hzDataList.clear()
            runnable.fragment.hzDataList.addAll(employeeList)
            runnable.searchEmployeesRemote(localResultList, true)
            return
        }

        runnable.fragment.pyDataList.clear()
        runnable.fragment.pyDataList.addAll(employeeList)

        // Second-pass items whose id already appears in hzDataList are dropped. For example, hz
        // ids [1,2] and py ids [2,3] give [1,2,3]. Duplicates within pyDataList itself are kept.
        val noRepeat = ArrayList<ShowListItem>().apply {
            addAll(runnable.fragment.hzDataList)
        }

        runnable.fragment.pyDataList.forEach { py ->
            var repeat = false
            for (item in runnable.fragment.hzDataList) {
                if (py.id == item.id) {
                    repeat = true
                    break
                }
            }
            if (!repeat) {
                noRepeat.add(py)
            }
        }

        // Local results come first and remote results follow. Ids shared between local and remote
        // lists are not merged here.
        val localHzResults = ArrayList<ShowListItem>()
        localHzResults.addAll(localResultList)
        localHzResults.addAll(noRepeat)

        // This name refers to the same list as localHzResults, not a copy, so filterResult works
        // on that list.
        val filterFriendList = localHzResults;
        runnable.filterResult(filterFriendList)

        if (filterFriendList.isNotEmpty()) {
            runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_USER)
            // Unlike the local pass, this always passes true.
            runnable.refreshResultData(SearchContent.SEARCH_USER, filterFriendList, true)
            runnable.fragment.tipShow(ctxApp.getString(R.string.robot_find),true)
        } else {
            Handler().postDelayed(object : Runnable {

                override fun run() {
                    if (runnable.fragment.resultList.isEmpty()) {
                        runnable.fragment.tipShow(ctxApp.getString(R.string.robot_say_again),false)
                    }
                }
            }, 300)
            runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_USER)
        }

    }
}
