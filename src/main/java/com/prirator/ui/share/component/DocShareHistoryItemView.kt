/*
 * A ConstraintLayout row that, when built from code with a Context, inflates its layout into
 * itself and keeps its two image views and six text views in lateinit fields for later binding.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirator.R

class DocShareHistoryItemView: ConstraintLayout {

    constructor(context: Context) : super(context) {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // returned view is this layout and initView searches it.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflateView = inflater.inflate(R.layout.view_volume_space_item, this)

        initView(inflateView)
    }

    private fun initView(view: View) {
        ivDocType = view.findViewById(R.id.iv_doc_type)
        tvDocName = view.findViewById(R.id.tv_doc_name)
        tvDocSize = view.findViewById(R.id.tv_doc_size)
        tvVisits = view.findViewById(R.id.tv_rest_visit_times)
        tvDownloads = view.findViewById(R.id.tv_total_download_times)
        tvOverdue = view.findViewById(R.id.tv_doc_overdue_time)
        tvShareMem = view.findViewById(R.id.tv_share_member)
        ivSetOverdue = view.findViewById(R.id.iv_set_share_overdue)
    }

    fun setData() {

    }

    /**
     * These lateinit fields throw if read before initView runs; the constructor assigns them right
     * after inflation.
     */
    private lateinit var ivDocType: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvVisits: TextView
    private lateinit var tvDownloads: TextView
    private lateinit var tvOverdue: TextView
    private lateinit var tvShareMem: TextView
    private lateinit var ivSetOverdue: ImageView


}
