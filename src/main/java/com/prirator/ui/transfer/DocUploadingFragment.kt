/*
 * Lists document uploads still in progress, wiring an UploadingTransferVM to the repository
 * registered under the uploading tag and refreshing the view status and the inherited adapter from
 * each list it publishes; delete and pause clicks go to that view model.
 */
package com.prirator.ui.transfer

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.viewmodel.UploadingTransferVM

/**
 * 上传中的文档
 */
class DocUploadingFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: UploadingTransferVM

    override fun initData() {
        if (context == null) return

        val uploadingRepo =
            RepositoryManager.getInstance().getRepository("UploadingRepository")

        if (uploadingRepo == null) return

        docTransferVM = ViewModelProvider(this).get(UploadingTransferVM::class.java)
        // The repository under this tag must be an UploadingTransferRepository, or this cast
        // throws ClassCastException.
        docTransferVM.repository = uploadingRepo as UploadingTransferRepository

        docTransferVM.transferListByStatus.observe(viewLifecycleOwner, Observer<Resource<ArrayList<DocTransfer>>> {
            showViewStatus(it.data)
            this.adapter.setNewData(it.data)
        })
    }

    override fun onDeleteClick(id: String) {
        docTransferVM.deleteTransferItem(id)
    }

    override fun onPauseClick(docTransfer: DocTransfer) {
        // Skips the pause while the fragment is not attached to a context.
        if (context == null) return

        // 暂停对应上传项
        docTransferVM.pauseUpload(activity, docTransfer.transferId)
    }

}
