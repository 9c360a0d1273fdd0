package com.prirator.ui.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.model.DocTransfer
import com.prirator.ui.common.DocTransferItemVH
import com.prirator.ui.transfer.component.CommonDocTransferItem
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter

/**
 * A list of doc transfers of one state; the subclass feeds it from its view model.
 */
abstract class DocTransferBaseFragment : Fragment() {

    private lateinit var tvEmpty: View

    val adapter = object : BaseQuickAdapter<DocTransfer, DocTransferItemVH>(null) {

        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DocTransferItemVH {
            val item = CommonDocTransferItem(parent.context)
            item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return DocTransferItemVH(item)
        }

        override fun convert(helper: DocTransferItemVH, item: DocTransfer) {
            helper.item.setData(item)
            helper.item.tvPause.setOnClickListener { onPauseClick(item) }
            helper.item.tvDelete.setOnClickListener { onDeleteClick(item.transferId) }
        }
    }

    abstract fun initData()

    abstract fun onDeleteClick(id: String)

    abstract fun onPauseClick(docTransfer: DocTransfer)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_doc_transfer, container, false)
        tvEmpty = view.findViewById(R.id.tv_empty)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_doc_transfers)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    fun showViewStatus(list: List<DocTransfer>?) {
        tvEmpty.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
