/*
 * Lists document downloads still in progress: initData binds a DownloadingTransferVM to the
 * repository registered under the downloading tag and pushes each list it publishes into the
 * inherited adapter, and the delete and pause callbacks forward to that view model.
 */
package com.prirator.ui.transfer

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.viewmodel.DownloadingTransferVM

/**
 * 下载中的文档
 */
class DocDownloadingFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: DownloadingTransferVM

    override fun initData() {
        if (context == null) return

        val docDownloadingRepo =
            RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag")

        // If no repository is registered, docTransferVM stays unset, and the click callbacks,
        // which read it, need initData to get past this point.
        if (docDownloadingRepo == null) return

        docTransferVM = ViewModelProvider(this).get(DownloadingTransferVM::class.java)
        docTransferVM.repository  = docDownloadingRepo as DownloadingTransferRepository

        docTransferVM.transferListByStatus.observe(viewLifecycleOwner, Observer<Resource<ArrayList<DocTransfer>>> {
            showViewStatus(it.data)
            this.adapter.setNewData(it.data)
        })
    }

    override fun onDeleteClick(id: String) {
        docTransferVM.deleteTransferItem(id)
    }

    override fun onPauseClick(docTransfer: DocTransfer) {
        docTransferVM.pauseDownload(activity, docTransfer.transferId)
    }

}
