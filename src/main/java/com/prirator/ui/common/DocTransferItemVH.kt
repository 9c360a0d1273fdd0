/*
 * Recycler view holder that exposes its view typed as CommonDocTransferItem; the cast fails for
 * other types.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.transfer.component.CommonDocTransferItem

class DocTransferItemVH(view: View?): BaseViewHolder(view) {

    var item = view as CommonDocTransferItem

}
