/*
 * Lists finished transfers newest first and opens a preview when one is tapped. initData binds a
 * DoneTransferVM to the repository registered under the done tag; each published list is kept in
 * doneList, sorted by finishTime and given to the adapter. The click listener uses that same list
 * to map a tapped position back to its DocTransfer, converts it to a document and previews it.
 * Deleting forwards to the view model, and pausing has no effect here.
 */
package com.prirator.ui.transfer

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.Resource
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocTransfer
import com.prirator.repository.DoneTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.previewDoc
import com.prirator.viewmodel.DoneTransferVM

/**
 * 传输完成的文档
 */
class DocTransferDoneFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: DoneTransferVM
    private var doneList: ArrayList<DocTransfer>? = null

    override fun initData() {
        if (context == null) return

        val docDoneTransferRepo =
            RepositoryManager.getInstance().getRepository("DoneTransferRepositoryTag")
        if (docDoneTransferRepo == null) return

        docTransferVM = ViewModelProvider(this).get(DoneTransferVM::class.java)
        docTransferVM.repository = docDoneTransferRepo as DoneTransferRepository

        docTransferVM.transferListByStatus.observe(viewLifecycleOwner, Observer<Resource<ArrayList<DocTransfer>>> {
            doneList = it.data
            // sorted in place, so doneList keeps the order shown by the adapter
            adapter.setNewData(it.data?.apply {
                // Descending by finishTime, so times 300, 100, 200 become 300, 200, 100.
                sortByDescending {
                    it.finishTime
                }
            })
        })

        adapter.setOnItemClickListener { _, _, position ->
            doneList?.get(position)?.let {
                // 转换为 doc
                val doc = it.convertToDoc()
                // Marks the converted document as opened from the transfer list before previewDoc
                // receives it, along with a request built from its volume, owner, parent and item
                // fields.
                doc.showDetailType = "DocTransferType"
                previewDoc(lifecycleScope, context, doc, DocCommonReq.Builder(activity)
                    .volumeId(doc.volumeId)
                    .volumeType(doc.volumeType)
                    .ownerCode(doc.ownerCode)
                    .parentId(doc.parentId)
                    .itemId(doc.itemId)
                    .build(), true)
            }
        }
    }

    override fun onDeleteClick(id: String) {
        docTransferVM.deleteTransferItem(id)
    }

    override fun onPauseClick(docTransfer: DocTransfer) {
        // do nothing
    }
}
