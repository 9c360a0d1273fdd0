/*
 * Carries a pin id and mobile number, mapped from JSON keys pin_id and mobile, through Android
 * parcels.
 */
package com.selnotro.atwork.infrastructure.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SzientFaceLoginInfo(
    @SerializedName("pin_id")
    var pinId: String = "",
    @SerializedName("mobile")
    var mobile: String = ""
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pinId)
        parcel.writeString(mobile)
    }

    companion object CREATOR : Parcelable.Creator<SzientFaceLoginInfo> {
        /**
         * Reads the two strings in the order writeToParcel wrote them: pinId first, then mobile.
         */
        override fun createFromParcel(`in`: Parcel) = SzientFaceLoginInfo(`in`.readString()!!, `in`.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<SzientFaceLoginInfo>(size)
    }

}
