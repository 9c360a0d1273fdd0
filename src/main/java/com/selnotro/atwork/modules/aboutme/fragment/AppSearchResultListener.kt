/*
 * Handles the result of an AppManager lookup: a found App goes to the shared search-result click
 * handling with the activity, and a network failure goes to the common base error handler.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.utils.ErrorHandleUtil

class AppSearchResultListener(val activity: FragmentActivity) : AppManager.GetAppFromMultiListener {
    override fun onSuccess(app: App) {
        SearchHelper.handleSearchResultCommonClick(activity, "", app, null, null)
    }

    override fun networkFail(errorCode: Int, errorMsg: String) {
        ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
    }
}
