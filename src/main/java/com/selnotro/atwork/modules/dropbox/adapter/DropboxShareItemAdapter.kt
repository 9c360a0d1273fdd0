/*
 * Shows a list that mixes share items with timeline headers, using two view kinds.
 * getDefItemViewType gives 0 to items flagged mIsTimeLine and 1 to the rest. onCreateDefViewHolder
 * builds the view for that type, and convert fills it with the item or with its name.
 */
package com.selnotro.atwork.modules.dropbox.adapter

import android.view.ViewGroup

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxTimelineItemView
import com.selnotro.atwork.modules.dropbox.route.ShareTimeLineList

class DropboxShareItemAdapter(list: ShareTimeLineList<ShareItem>) :
    BaseQuickAdapter<ShareItem, ShareItemHolder?>(list as MutableList<ShareItem>) {
    /**
     * The branch is chosen by the holder's view class, not by the item flag, so it depends on
     * getDefItemViewType having created the matching view. A timeline view receives only mName.
     */
    override fun convert(helper: ShareItemHolder?, item: ShareItem) {
        // 设置实体
        if (helper?.item is DropboxShareItem) {
            (helper.item as DropboxShareItem).shareItem = item
        } else {
            (helper?.item as DropboxTimelineItemView).setTimeLine(item.mName)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ShareItemHolder? {
        // view type 1 is a share item, anything else is a timeline header
        return ShareItemHolder(if (viewType != 1) DropboxTimelineItemView(mContext) else DropboxShareItem(mContext))
    }

    override fun getDefItemViewType(position: Int): Int {
        val item: ShareItem? = getItem(position)

        // For example, a header at position 0 gets type 0 and a timeline view, and the share after
        // it gets type 1.
        return if (item!!.mIsTimeLine) 0 else 1
    }
}
