/*
 * Recycler view holder that casts its view to RoleViewItemView once, at construction.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.RoleViewItemView

class DocItemRoleViewVH(view: View?): BaseViewHolder(view) {

    var docItem = view as RoleViewItemView
}
