/*
 * Holds a username and a name that Gson reads from the JSON keys shown, and lets the object travel
 * inside an Android Parcel. writeToParcel and the private Parcel constructor must handle the two
 * strings in the same order.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SzSecureCodesData(
    @SerializedName("username") var username: String? = null,
    @SerializedName("name") var name: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.username)
        dest.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SzSecureCodesData> {
        override fun createFromParcel(parcel: Parcel): SzSecureCodesData {
            return SzSecureCodesData(parcel)
        }

        override fun newArray(size: Int): Array<SzSecureCodesData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, so username comes first; a
     * string written as null comes back as null.
     */
    private constructor(parcel: Parcel) : this() {
        username = parcel.readString()
        name = parcel.readString()
    }
}
