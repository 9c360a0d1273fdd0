package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity

/**
 * The rows of the workbench admin's app entries: a tap picks or drops the entry, and its scope is
 * set on the admin page of the app.
 */
abstract class WorkbenchAdminAppEntryNodeProvider : BaseNodeProvider() {

    fun handleClick(data: BaseNode) {
        (data as? AppEntryChildNode)?.apply { select = !select }
    }

    fun routeAdminAppModifyUrl(data: BaseNode) {
        val node = data as? AppEntryChildNode ?: return
        val action = WebViewControlAction.newAction().setUrl(String.format(UrlConstantManager.getInstance().adminAppScopeUrl, node.appEntry.mBundleId)).setNeedShare(false)
        context.startActivity(WebViewActivity.getIntent(context, action))
    }
}
