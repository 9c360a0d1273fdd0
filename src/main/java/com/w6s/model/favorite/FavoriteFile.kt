/*
 * Adapts a file favorite to FileStatusInfo so that file status code can download and open it. The
 * media id, name and size are fixed at construction. Path, status and progress are updated by that
 * code through the setters. The file type is worked out again from the name on each call.
 */
package com.w6s.model.favorite

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus

/**
 * The file of a file favorite, downloaded and opened through the file status dialog; its key is the favorite's id.
 */
class FavoriteFile(
    val favorite: Favorite,
    private val fileMediaId: String,
    private val fileName: String,
    private val fileSize: Long,
    private var status: FileStatus?,
    private var filePath: String?,
    private var downloadProgress: Int
) : FileStatusInfo {

    /**
     * The key is the favorite's id, not the media id. Two favorites holding the same file
     * therefore keep separate status and progress.
     */
    override val keyId: String
        get() = favorite.favoriteId

    override val name: String
        get() = fileName

    override fun getPath(): String? = filePath

    override fun setPath(path: String?) {
        filePath = path
    }

    override fun getSize(): Long = fileSize

    override fun getFileStatus(): FileStatus? = status

    override fun setFileStatus(fileStatus: FileStatus?) {
        status = fileStatus
    }

    override fun getMediaId(): String = fileMediaId

    override fun getProgress(): Int = downloadProgress

    override fun setProgress(progress: Int) {
        downloadProgress = progress
    }

    /**
     * Worked out from fileName on each call, so the type follows the name given at construction.
     */
    override fun getFileType(): FileData.FileType = FileData.getFileType(fileName)

    override fun needActionMore(): Boolean = true

    override fun needW6sChatFileBehavior(): Boolean = false
}
