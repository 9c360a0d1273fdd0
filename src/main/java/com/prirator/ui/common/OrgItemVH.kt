/*
 * Recycler view holder that casts its view to OrgListItem once, at construction.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.OrgListItem

class OrgItemVH(view: View?): BaseViewHolder(view) {

    var docItem = view as OrgListItem
}
