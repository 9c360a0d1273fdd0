/*
 * Holds one row view for the dropbox share adapter and exposes it as item. The getter casts the
 * view to DropboxShareItem or else to DropboxTimelineItemView, so any other view class throws
 * ClassCastException.
 */
package com.selnotro.atwork.modules.dropbox.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.dropbox.component.DropboxShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxTimelineItemView

class ShareItemHolder(itemView: View) : BaseViewHolder(itemView) {
    val item: View
        get() = if (itemView is DropboxShareItem) {
            itemView as DropboxShareItem
        } else itemView as DropboxTimelineItemView
}
