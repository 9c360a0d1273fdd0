/*
 * Recycler view holder that exposes its view typed as CommonDocItemView; the cast fails at
 * construction for other types.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.CommonDocItemView

class DocItemVH(view: View?): BaseViewHolder(view) {

    var docItem: CommonDocItemView = view as CommonDocItemView
}
