/*
 * Defines an empty Parcelable type whose parcel form is a single int. AppEntryFile embeds it by
 * calling writeToParcel and CREATOR.createFromParcel directly.
 */
package com.w6s.model.app

import android.os.Parcel
import android.os.Parcelable

// Carries no data; only a presence marker is written to the parcel
class FileType() : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<FileType> {
        override fun createFromParcel(source: Parcel): FileType? {
            val flag = source.readInt()

            // A zero flag yields null. writeToParcel always writes 1, so anything it wrote reads
            // back as a new FileType.
            return if (flag != 0) {
                FileType()
            } else {
                null
            }

        }

        override fun newArray(size: Int): Array<FileType?> {
            return arrayOfNulls(size)
        }
    }

}
