package com.prirator.ui.transfer.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.R
import com.prirator.model.DocTransfer
import com.selnotro.atwork.infrastructure.utils.FileUtil

/**
 * A row of a transfer list: the doc's name, size and state, with pause and delete.
 */
class CommonDocTransferItem(context: Context) : LinearLayout(context) {

    private val tvName: TextView
    private val tvState: TextView
    val tvPause: TextView
    val tvDelete: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_doc_transfer, this)
        tvName = findViewById(R.id.tv_doc_transfer_name)
        tvState = findViewById(R.id.tv_doc_transfer_state)
        tvPause = findViewById(R.id.tv_doc_transfer_pause)
        tvDelete = findViewById(R.id.tv_doc_transfer_delete)
    }

    fun setData(transfer: DocTransfer) {
        tvName.text = transfer.displayName
        val state = context.resources.getStringArray(R.array.doc_transfer_states)[transfer.state]
        tvState.text = FileUtil.formatFromSize(transfer.fileSize) + "  " + state +
                if (DocTransfer.STATE_TRANSFERRING == transfer.state) " ${transfer.progress}%" else ""
        tvPause.visibility = if (DocTransfer.STATE_TRANSFERRING == transfer.state) View.VISIBLE else View.GONE
    }
}
