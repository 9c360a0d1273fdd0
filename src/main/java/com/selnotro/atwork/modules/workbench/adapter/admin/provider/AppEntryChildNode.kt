package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/**
 * An app entry of the workbench admin list: whether the admin picked it, and whether nobody may see
 * it yet (no scope set; null when unknown).
 */
class AppEntryChildNode(val appEntry: AppBundles, var select: Boolean = false, var isScopeEmpty: Boolean? = null) : BaseNode() {

    override val childNode: MutableList<BaseNode>? = null
}
