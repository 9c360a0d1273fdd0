/*
 * Holds a pinned file's media id, name, size, download status, local path and progress, filled
 * from JSON through the exposed fields. It implements FileStatusInfo so shared file code can read
 * size and type and update path, status and progress on this object. It is also Parcelable, with
 * writeToParcel and the Creator keeping the same field order.
 */
package com.w6s.model.pin

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 置顶信息-文件
 */
class PinFile(
    @Expose
    @SerializedName("media_id")
    var fileMediaId: String,

    @Expose
    @SerializedName("name")
    var fileName: String,

    @Expose
    @SerializedName("size")
    var fileSize: Long = 0L,

    @Expose
    var status: FileStatus? = FileStatus.NOT_DOWNLOAD,

    @Expose
    var filePath: String?,

    @Expose
    var downloadProgress: Int = 0
) : FileStatusInfo, Parcelable {
    /**
     * keyId and getMediaId both return fileMediaId, so the media id serves as the key.
     */
    override val keyId: String
        get() = fileMediaId

    override val name: String
        get() = fileName

    override fun setPath(value: String?) {
        this.filePath=value
    }

    override fun getPath(): String? {
        return this.filePath
    }

    override fun getSize(): Long {
        return this.fileSize
    }

    override fun setFileStatus(value: FileStatus?) {
        this.status = value
    }

    override fun getFileStatus(): FileStatus? {
        return status
    }

    override fun getMediaId(): String {
        return this.fileMediaId
    }

    override fun setProgress(value: Int) {
        this.downloadProgress=value
    }

    override fun getProgress(): Int {
        return this.downloadProgress
    }

    override fun needW6sChatFileBehavior(): Boolean {
        return true
    }

    override fun getFileType(): FileData.FileType {
        return FileData.getFileType(this.fileName)
    }

//    固定为true
    override fun needActionMore(): Boolean {
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is mediaId, name, size, a 1/0 flag then the status name, path, progress;
     * createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileMediaId)
        dest.writeString(fileName)
        dest.writeLong(fileSize)
        if (status != null) {
            dest.writeInt(1)
            dest.writeString(status!!.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(filePath)
        dest.writeInt(downloadProgress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PinFile> = Creator()
    }

    class Creator : Parcelable.Creator<PinFile> {
        override fun createFromParcel(`in`: Parcel): PinFile {
            // The !! holds because writeToParcel always writes these non-null constructor values.
            val mediaId = `in`.readString()!!
            val name = `in`.readString()!!
            val size = `in`.readLong()

            val status = if (`in`.readInt() != 0) {
                // Status is restored by enum name, so valueOf throws if the written name is not a
                // FileStatus constant.
                FileStatus.valueOf(`in`.readString()!!)
            } else {
                null
            }

            // Kotlin evaluates arguments left to right, so the path string is read before the
            // progress int, matching writeToParcel.
            return PinFile(
                mediaId,
                name,
                size,
                status,
                `in`.readString(),
                `in`.readInt()
            )
        }

        override fun newArray(size: Int): Array<PinFile?> {
            return arrayOfNulls(size)
        }
    }
}
