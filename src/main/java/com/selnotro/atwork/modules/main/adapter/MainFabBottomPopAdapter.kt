/*
 * Builds one plain TextView row per MainFlowEntryItem for a RecyclerView, showing its title and an
 * optional left icon. refreshData replaces the whole list. A tap calls the owner's onItemClick
 * first, then passes the item's action, the current parentLayout and the tapped view to
 * handleItemClick.
 */
package com.selnotro.atwork.modules.main.adapter

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.modules.main.helper.handleItemClick
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout

/**
 * The entries of the popup that the main screen's floating button opens; a tap runs the entry.
 */
class MainFabBottomPopAdapter(private val activity: Activity, private val onItemClick: () -> Unit) : RecyclerView.Adapter<MainFabBottomPopAdapter.ViewHolder>() {

    /**
     * A separate list from the caller's: refreshData copies the entries in, so later changes to
     * the caller's list show only after the next refresh.
     */
    private val items = mutableListOf<MainFlowEntryItem>()

    /**
     * Each click listener reads this when the tap happens, so a change also applies to rows that
     * are already bound; it defaults to the chat list page.
     */
    var parentLayout: MainParentLayout = MainParentLayout.IN_CHAT_LIST

    fun refreshData(data: List<MainFlowEntryItem>) {
        items.clear()
        items.addAll(data)
        // A full notify, because the new list may differ from the old one in both length and
        // content.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        textView.gravity = Gravity.CENTER_VERTICAL
        // 48 dp in pixels, truncated by toInt: on a screen with density 2.0 this gives 96 px, and
        // at 1.5 it gives 72 px.
        textView.minHeight = (48 * parent.resources.displayMetrics.density).toInt()
        textView.compoundDrawablePadding = (12 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.title
        // A resBottomId of -1 means the entry has no icon; passing 0 clears the left drawable, so
        // a recycled row does not keep the previous entry's icon.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(if (-1 == item.resBottomId) 0 else item.resBottomId, 0, 0, 0)
        holder.textView.setOnClickListener {
            // The owner's callback runs before the entry's action is handled.
            onItemClick()
            handleItemClick(activity, item.mainFlowEntryAction, parentLayout, it)
        }
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
