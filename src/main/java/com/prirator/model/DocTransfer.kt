package com.prirator.model

/**
 * A download or upload of a doc, as kept in doc_transfer_.
 */
class DocTransfer {
    var transferId: String = ""
    var itemId: String = ""
    var volumeId: String = ""
    var volumeType: String = ""
    var ownerCode: String = ""
    var displayName: String = ""
    var mediaId: String = ""
    var state: Int = STATE_TRANSFERRING
    var progress: Int = 0
    var fileSize: Long = 0
    var finishTime: Long = 0
    var localPath: String = ""
    var transferTag: String = TAG_DOWNLOAD

    /** The doc it moves, to open again. */
    fun convertToDoc(): Doc {
        val doc = Doc()
        doc.id = itemId
        doc.itemId = itemId
        doc.name = displayName
        doc.mediaId = mediaId
        doc.size = fileSize
        doc.volumeId = volumeId
        doc.volumeType = volumeType
        doc.ownerCode = ownerCode
        return doc
    }

    companion object {
        const val TAG_DOWNLOAD = "download"
        const val TAG_UPLOAD = "upload"
        const val STATE_TRANSFERRING = 0
        const val STATE_PAUSED = 1
        const val STATE_FAILED = 2
        const val STATE_DONE = 3
    }
}
