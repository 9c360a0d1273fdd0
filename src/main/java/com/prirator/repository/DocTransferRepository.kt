package com.prirator.repository

import android.content.ContentValues
import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import com.prirator.model.DocTransfer
import com.velbevan.db.service.W6sBaseRepository
import com.velbevan.db.service.dbHelper.DocTransferDBHelper.DBColumn
import com.velbevan.db.service.dbHelper.DocTransferDBHelper.TABLE_NAME

/**
 * The doc transfers kept in doc_transfer_; each list screen reads the ones in its state.
 */
abstract class DocTransferRepository {

    /** Which of the transfers this list holds (SQL condition on the row, its values as ?). */
    protected abstract val condition: String

    /** The values of the condition's ?, in order. */
    protected abstract val conditionArgs: Array<String>

    fun queryTransfers(): ArrayList<DocTransfer> {
        val list = ArrayList<DocTransfer>()
        W6sBaseRepository.getReadableDatabase().rawQuery("select * from $TABLE_NAME where $condition", conditionArgs)?.use {
            while (it.moveToNext()) list.add(fromCursor(it))
        }
        return list
    }

    fun deleteTransfer(transferId: String) {
        W6sBaseRepository.getWritableDatabase().execSQL("delete from $TABLE_NAME where ${DBColumn.TRANSFER_ID} = ?", arrayOf<Any>(transferId))
        changed.value = transferId
    }

    companion object {
        /** The id of the transfer changed last; the lists reload when it moves. */
        val changed = MutableLiveData<String>()

        fun saveTransfer(transfer: DocTransfer) {
            val values = ContentValues()
            values.put(DBColumn.TRANSFER_ID, transfer.transferId)
            values.put(DBColumn.ITEM_ID, transfer.itemId)
            values.put(DBColumn.VOLUME_ID, transfer.volumeId)
            values.put(DBColumn.VOLUME_TYPE, transfer.volumeType)
            values.put(DBColumn.OWNER_CODE, transfer.ownerCode)
            values.put(DBColumn.DISPLAY_NAME, transfer.displayName)
            values.put(DBColumn.STATE, transfer.state)
            values.put(DBColumn.PROGRESS, transfer.progress)
            values.put(DBColumn.FILE_SZIE, transfer.fileSize)
            values.put(DBColumn.DIGEST, transfer.mediaId)
            values.put(DBColumn.FINISH_TIME, transfer.finishTime)
            values.put(DBColumn.LOCAL_PATH, transfer.localPath)
            values.put(DBColumn.TRANSFER_TAG, transfer.transferTag)
            // 5: replace the row of the same transfer
            W6sBaseRepository.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, 5)
            changed.value = transfer.transferId
        }

        /** The finished download of the doc, null when there is none. */
        fun queryDownloaded(itemId: String): DocTransfer? {
            W6sBaseRepository.getReadableDatabase().rawQuery("select * from $TABLE_NAME where ${DBColumn.ITEM_ID} = ? and ${DBColumn.TRANSFER_TAG} = ? and ${DBColumn.STATE} = ?",
                arrayOf(itemId, DocTransfer.TAG_DOWNLOAD, DocTransfer.STATE_DONE.toString()))?.use {
                if (it.moveToFirst()) return fromCursor(it)
            }
            return null
        }

        private fun fromCursor(cursor: Cursor): DocTransfer {
            val transfer = DocTransfer()
            transfer.transferId = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.TRANSFER_ID))
            transfer.itemId = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.ITEM_ID)) ?: ""
            transfer.volumeId = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.VOLUME_ID)) ?: ""
            transfer.volumeType = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.VOLUME_TYPE)) ?: ""
            transfer.ownerCode = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.OWNER_CODE)) ?: ""
            transfer.displayName = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.DISPLAY_NAME)) ?: ""
            transfer.state = cursor.getInt(cursor.getColumnIndexOrThrow(DBColumn.STATE))
            transfer.progress = cursor.getInt(cursor.getColumnIndexOrThrow(DBColumn.PROGRESS))
            transfer.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DBColumn.FILE_SZIE))
            transfer.mediaId = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.DIGEST)) ?: ""
            transfer.finishTime = cursor.getLong(cursor.getColumnIndexOrThrow(DBColumn.FINISH_TIME))
            transfer.localPath = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.LOCAL_PATH)) ?: ""
            transfer.transferTag = cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.TRANSFER_TAG)) ?: ""
            return transfer
        }
    }
}

/** Downloads not finished: running, paused or failed. */
class DownloadingTransferRepository : DocTransferRepository() {
    override val condition = "${DBColumn.TRANSFER_TAG} = ? and ${DBColumn.STATE} != ?"
    override val conditionArgs = arrayOf(DocTransfer.TAG_DOWNLOAD, DocTransfer.STATE_DONE.toString())
}

/** Uploads not finished: running, paused or failed. */
class UploadingTransferRepository : DocTransferRepository() {
    override val condition = "${DBColumn.TRANSFER_TAG} = ? and ${DBColumn.STATE} != ?"
    override val conditionArgs = arrayOf(DocTransfer.TAG_UPLOAD, DocTransfer.STATE_DONE.toString())
}

/** Finished downloads and uploads. */
class DoneTransferRepository : DocTransferRepository() {
    override val condition = "${DBColumn.STATE} = ?"
    override val conditionArgs = arrayOf(DocTransfer.STATE_DONE.toString())
}
