package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil

/**
 * What to download from the media center: the media (or a full url), the id listeners know the
 * download by, and where the file goes.
 */
class DownloadFileParamsMaker {

    var mediaId: String? = null
        private set

    var downloadId: String? = null
        private set

    var downloadUrl: String? = null
        private set

    var downloadPath: String? = null
        private set

    var downloadType: MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE = MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE
        private set

    var fileSize: Long = -1
        private set

    fun setMediaId(mediaId: String?) = apply { this.mediaId = mediaId }

    fun setDownloadId(downloadId: String?) = apply { this.downloadId = downloadId }

    fun setDownloadUrl(downloadUrl: String?) = apply { this.downloadUrl = downloadUrl }

    fun setDownloadPath(downloadPath: String?) = apply { this.downloadPath = downloadPath }

    fun setDownloadType(downloadType: MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE) = apply { this.downloadType = downloadType }

    fun setFileSize(fileSize: Long) = apply { this.fileSize = fileSize }

    companion object {
        fun newRequest() = DownloadFileParamsMaker()
    }
}
