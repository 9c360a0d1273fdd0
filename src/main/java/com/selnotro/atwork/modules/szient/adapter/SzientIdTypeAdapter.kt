/*
 * Shows a list of strings as RecyclerView rows, each with a name and a divider below it except on
 * the last row. A tap stores the row index in type, redraws every row and reports the index and
 * string to the ItemClick set through setItemClickListener. If no listener is set, taps do
 * nothing.
 */
package com.selnotro.atwork.modules.szient.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R

import java.util.ArrayList

class SzientIdTypeAdapter(
    var items: ArrayList<String>,
    context: Context
) :
    RecyclerView.Adapter<SzientIdTypeAdapter.ViewHolder>() {
    var context: Context? = context
    var type = 0
    var itemClick: ItemClick? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(com.velbevan.szient.R.id.tvName)
        var rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        var lineShare: View = itemView.findViewById(R.id.lineShare)
    }

    interface ItemClick {
        fun OnItemClick(position: Int, data: String)
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = items[position]
        // With three items, positions 0 and 1 show the divider and position 2 hides it.
        holder.lineShare.visibility = if (position < items.size - 1) View.VISIBLE else View.GONE
        // The click lambda captures the position it was bound with, so the listener is set again
        // on every bind.
        holder.rlItem.setOnClickListener {
            itemClick?.let {
                type = position
                // All rows are rebound before the callback runs.
                notifyDataSetChanged()
                it.OnItemClick(position, items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_szient_id_type, parent, false) as RelativeLayout
        return ViewHolder(layoutView)
    }


}
