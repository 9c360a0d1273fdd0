/*
 * Recycler view holder that casts its view to DocHistoryItemView once, at construction.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.DocHistoryItemView

class DocHistoryItemVH(view: View?): BaseViewHolder(view) {

    var docItem = view as DocHistoryItemView
}
