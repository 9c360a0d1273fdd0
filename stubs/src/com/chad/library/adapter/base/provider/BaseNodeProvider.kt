// Stand-in for BaseRecyclerViewAdapterHelper's node provider (not served by the registries).
package com.chad.library.adapter.base.provider

import com.chad.library.adapter.base.entity.node.BaseNode

abstract class BaseNodeProvider : BaseItemProvider<BaseNode>()
