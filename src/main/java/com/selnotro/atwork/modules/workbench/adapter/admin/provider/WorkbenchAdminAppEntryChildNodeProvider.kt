/*
 * Binds child rows of the admin app-entry node tree. convert fills the title, icon, selection mark
 * and an optional description from an AppEntryChildNode. Taps on the description go to
 * routeAdminAppModifyUrl, and taps elsewhere on the row go to the inherited handleClick.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.AppIconHelper
import com.w6s.ctxApp

class WorkbenchAdminAppEntryChildNodeProvider : WorkbenchAdminAppEntryNodeProvider() {
    /**
     * The node adapter picks a provider by this value, so it must not clash with the type of any
     * other provider in the same adapter.
     */
    override val itemViewType = 1

    override val layoutId = R.layout.component_workbench_admin_item_app_entry_child

    init {
        // Without this registration, onChildClick never receives taps on tvDesc.
        addChildClickViewIds(com.velbevan.szient.R.id.tvDesc)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // This cast throws ClassCastException if any other node type is mapped to this view type.
        val itemInfo = item as AppEntryChildNode
        helper.setText(com.velbevan.szient.R.id.tvName, itemInfo.appEntry.getTitleI18n(ctxApp))
        AppIconHelper.setAppIcon(context, itemInfo.appEntry, helper.getView<ImageView>(R.id.ivAppCover), true)
        // setGone hides the view when passed true, so ivSelect shows only for selected nodes.
        helper.setGone(com.velbevan.szient.R.id.ivSelect, !itemInfo.select)

        helper.setGone(com.velbevan.szient.R.id.tvDesc, !shouldShowSetScopeDesc(itemInfo))
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        when (view.id) {
            com.velbevan.szient.R.id.tvDesc -> routeAdminAppModifyUrl(data)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) =
        handleClick(data)

    private fun shouldShowSetScopeDesc(parentNode: AppEntryChildNode): Boolean {
        // A null isScopeEmpty counts as false: true shows the description, while false or null
        // hide it.
        return parentNode.isScopeEmpty ?: false
    }
}
