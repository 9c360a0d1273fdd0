/*
 * Shows a list of SzientMyTaskInfo records in a RecyclerView, one row per entry.
 * onCreateViewHolder inflates a row and ViewHolder looks up its views once. onBindViewHolder then
 * fills those views from the entry at that position and sends taps on the row to the optional
 * ItemClick listener. The list lives in items, which updateData replaces whole before the view
 * rebinds every row.
 */
package com.selnotro.atwork.modules.aboutme.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.szient.SzientMyTaskInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil

class SzientMyTaskAdapter(
    items: MutableList<SzientMyTaskInfo>,
    context: Context
) : RecyclerView.Adapter<SzientMyTaskAdapter.ViewHolder>() {

    /**
     * Optional; while it is null, row taps do nothing because the call uses ?.
     */
    var itemClick: ItemClick? = null

    var items: MutableList<SzientMyTaskInfo>? = items

    var context: Context? = context

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    /**
     * Keeps the given list rather than a copy, so later changes to it appear on the next bind;
     * notifyDataSetChanged rebinds all rows because no finer change is reported.
     */
    fun updateData(items: MutableList<SzientMyTaskInfo>) {
        this.items = items
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items!![position].taskTitle
        holder.tvTaskTitle.text=items!![position].appTitle
        holder.tvTaskState.text = items!![position].businessStatus
        holder.tvTaskSubmitTime.text = TimeUtil.getStringForMillis(items!![position].applyTime, "yyyy-MM-dd HH:mm")

        // Fall back to a placeholder when the submitter name is empty
        holder.tvSubmitName.text=if(!TextUtils.isEmpty(items!![position].userName)) items!![position].userName else "无"
        // The listener reads itemClick when the tap happens, not at bind time, so a listener set
        // after binding still receives taps.
        holder.rlRoot.setOnClickListener {
            itemClick?.OnItemClick(holder.itemView, position, items!![position])
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The cast needs the layout's root to be a RelativeLayout, otherwise it throws
        // ClassCastException here.
        val rootView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_szient_my_task,
                parent,
                false
            ) as RelativeLayout
        return ViewHolder(rootView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlRoot: RelativeLayout = itemView.findViewById(R.id.rl_root)
        var title:TextView = itemView.findViewById(R.id.tv_my_task_title)
        var tvTaskState:TextView = itemView.findViewById(R.id.tv_my_task_state)
        var tvTaskSubmitTime:TextView = itemView.findViewById(R.id.tv_my_task_submit_time)
        var tvSubmitName:TextView=itemView.findViewById(R.id.tv_submit_name)
        var tvTaskTitle:TextView=itemView.findViewById(R.id.tv_task_title)
    }

    interface ItemClick {
        fun OnItemClick(v: View?, position: Int, szientMyTaskInfo: SzientMyTaskInfo)
    }
}
