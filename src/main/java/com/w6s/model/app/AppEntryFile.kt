/*
 * Holds one file entry of an app, with JSON keys mapped by Gson's SerializedName, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR must handle fields in the
 * same order, with FileType's own int marker between the name and the URL.
 */
package com.w6s.model.app

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AppEntryFile(
        @SerializedName("file_id")
        var fileId: String = "",
        @SerializedName("file_name")
        var fileName: String = "",
        @SerializedName("file_type")
        var fileType: FileType = FileType(),
        @SerializedName("file_url")
        var fileUrl: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileId)
        dest.writeString(fileName)
        // FileType writes its int marker straight into this parcel, so createFromParcel must read
        // it at exactly this position.
        fileType.writeToParcel(dest, 0)
        dest.writeString(fileUrl)
    }

    companion object CREATOR : Parcelable.Creator<AppEntryFile> {
        override fun createFromParcel(source: Parcel): AppEntryFile {
            // Arguments are read in write order. The !! assertions would throw on a null string or
            // a zero FileType marker, but writeToParcel writes only non-null strings and a marker
            // of 1.
            return AppEntryFile(source.readString()!!,
                    source.readString()!!,
                    FileType.CREATOR.createFromParcel(source)!!,
                    source.readString()!!)
        }

        override fun newArray(size: Int): Array<AppEntryFile?> {
            return arrayOfNulls(size)
        }
    }

}
