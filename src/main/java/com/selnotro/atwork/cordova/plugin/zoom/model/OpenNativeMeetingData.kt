/*
 * Carries the requested native meeting type and an optional org code from the page's JSON, and is
 * parcelable.
 */
package com.selnotro.atwork.cordova.plugin.zoom.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OpenNativeMeetingData(
        @SerializedName("type")
        var type: Int = 0,
        @SerializedName("org_code")
        var orgCode: String? = null
        ): Parcelable {
    override fun describeContents() = 0

    /**
     * type is written first as an int and orgCode second. Creator reads them in the same order,
     * and orgCode may stay null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(orgCode)
    }

    class Creator : Parcelable.Creator<OpenNativeMeetingData> {
        override fun createFromParcel(parcel: Parcel): OpenNativeMeetingData {
            return OpenNativeMeetingData(
                    parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OpenNativeMeetingData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenNativeMeetingData> = Creator()
    }
}
