/*
 * Keeps one transfer list in LiveData for the UI and reloads it from the repository that the
 * subclass chooses. Setting repository loads the list at once. A listener on the shared
 * DocTransferRepository.changed stream reloads the list on every change until onCleared removes
 * it. Delete and pause both stop the network transfer by id before they touch stored data. The
 * three subclasses fix the repository type, and two of them expose pause for downloads or uploads.
 */
package com.prirator.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.DocTransferRepository
import com.prirator.repository.DoneTransferRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.UploadingTransferRepository
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager

/**
 * One transfer list: reloaded from its repository whenever a transfer changes.
 */
abstract class DocTransferVM<R : DocTransferRepository> : ViewModel() {

    val transferListByStatus = MutableLiveData<Resource<ArrayList<DocTransfer>>>()

    private val reload = Observer<String> { load() }

    var repository: R? = null
        set(value) {
            field = value
            load()
        }

    init {
        DocTransferRepository.changed.observeForever(reload)
    }

    private fun load() {
        repository?.let { transferListByStatus.value = Resource(it.queryTransfers()) }
    }

    fun deleteTransferItem(transferId: String) {
        MediaCenterNetManager.brokenDownloadingOrUploading(transferId)
        repository?.deleteTransfer(transferId)
    }

    /** Breaks the transfer off; it stays in the list as paused. */
    protected fun pause(transferId: String) {
        // An id that is not in this list returns here without stopping anything.
        val transfer = repository?.queryTransfers()?.firstOrNull { it.transferId == transferId } ?: return
        MediaCenterNetManager.brokenDownloadingOrUploading(transferId)
        transfer.state = DocTransfer.STATE_PAUSED
        DocTransferRepository.saveTransfer(transfer)
    }

    override fun onCleared() {
        // observeForever has no lifecycle owner, so without this removal the shared stream would
        // keep reloading a cleared model.
        DocTransferRepository.changed.removeObserver(reload)
    }
}

class DownloadingTransferVM : DocTransferVM<DownloadingTransferRepository>() {
    fun pauseDownload(activity: Activity?, transferId: String) = pause(transferId)
}

class UploadingTransferVM : DocTransferVM<UploadingTransferRepository>() {
    fun pauseUpload(activity: Activity?, transferId: String) = pause(transferId)
}

class DoneTransferVM : DocTransferVM<DoneTransferRepository>()
