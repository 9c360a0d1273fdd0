/*
 * Holds the display flags of an app, mapped from JSON by Gson's SerializedName keys, with plain
 * defaults when a key is missing. It is passed between Android components as a Parcelable, and
 * writeToParcel and CREATOR.createFromParcel mirror each other field by field. Any added field
 * must be written and read at the same position in both.
 */
package com.w6s.model.app

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * This is the flags describing how this app is presented in the device
 */
data class AppSettings(
        @SerializedName("banner_prop")
        var bannerProp: String = "",
        @SerializedName("banner_type")
        var bannerType: String = "",
        @SerializedName("browser_mode")
        var browserMode: String = "",
        @SerializedName("browser_ops")
        var browserOps: Boolean = false,
        var immersive: Boolean = false,
        @SerializedName("progress_bar_color")
        var progressBarColor: String = "",
        @SerializedName("progress_bar_type")
        var progressBarType: String = "",
        @SerializedName("screen_mode")
        var screenMode: String = "",
        @SerializedName("show_mode")
        var showMode: String = "",
        @SerializedName("status_bar_prop")
        var statusBarProp: String = "",
        @SerializedName("title_bar_content_prop")
        var titleBarContentProp: String = ""
) : Parcelable {
    /**
     * Zero means no special objects such as file descriptors are in the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bannerProp)
        dest.writeString(bannerType)
        dest.writeString(browserMode)
        // Booleans go into the parcel as ints. true is written as 1 and false as 0, and
        // createFromParcel turns any nonzero int back into true.
        dest.writeInt(if (browserOps) 1 else 0)
        dest.writeInt(if (immersive) 1 else 0)
        dest.writeString(progressBarColor)
        dest.writeString(progressBarType)
        dest.writeString(screenMode)
        dest.writeString(showMode)
        dest.writeString(statusBarProp)
        dest.writeString(titleBarContentProp)
    }

    companion object CREATOR : Parcelable.Creator<AppSettings> {
        override fun createFromParcel(source: Parcel): AppSettings {
            // Constructor arguments are positional, so the reads follow writeToParcel exactly:
            // three strings, two ints, then six strings. Swapping two reads would put values in
            // the wrong fields without any error.
            return AppSettings(source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!)
        }

        /**
         * Returns an array with every slot null, which the Parcelable framework fills when it
         * unpacks arrays.
         */
        override fun newArray(size: Int): Array<AppSettings?> {
            return arrayOfNulls(size)
        }
    }
}
