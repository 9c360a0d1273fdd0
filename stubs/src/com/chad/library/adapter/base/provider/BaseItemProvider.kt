// Stand-in for BaseRecyclerViewAdapterHelper's item provider (not served by the registries): binds one row type of a multi-type list and hears its taps.
package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseItemProvider<T> {

    lateinit var context: Context

    abstract val itemViewType: Int

    abstract val layoutId: Int

    /** the child views whose taps go to onChildClick */
    val childClickViewIds = LinkedHashSet<Int>()

    fun addChildClickViewIds(vararg ids: Int) {
        ids.forEach { childClickViewIds.add(it) }
    }

    abstract fun convert(helper: BaseViewHolder, item: T)

    open fun onChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}
}
