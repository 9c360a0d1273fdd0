// Stand-in for BaseRecyclerViewAdapterHelper's node API (not served by the registries): a node of a tree list.
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    abstract val childNode: MutableList<BaseNode>?
}
