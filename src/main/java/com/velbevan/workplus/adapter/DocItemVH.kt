/*
 * View holder exposing its view as a CommonTextLabelItemView; any other view type throws on
 * construction.
 */
package com.velbevan.workplus.adapter

import android.view.View
import com.velbevan.workplus.ui.component.item.CommonTextLabelItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

class DocItemVH(view: View) : BaseViewHolder(view) {
    var docItem = view as CommonTextLabelItemView
}
