/*
 * Wraps a single optional SzientUserInfo under the JSON "result" key, on top of BasicResponseJSON.
 * In a Parcel the user is preceded by an int flag: 0 means no user, and 1 means a SzientUserInfo
 * follows, written inline by its own writeToParcel.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class SzientUserInfoResponse(
        @SerializedName("result")
        var result: SzientUserInfo? = null
)
    : BasicResponseJSON() {
    /**
     * A flag of 0 yields a null result. Any other value makes this read the SzientUserInfo that
     * follows through its CREATOR.
     */
    constructor(source: Parcel) : this(
             if (source.readInt() == 0) null else SzientUserInfo.CREATOR.createFromParcel(source)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            // The !! is there because result is a var, so smart casting is not available after the
            // null check.
            if (result != null) {
                writeInt(1)
                result!!.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SzientUserInfoResponse> = object : Parcelable.Creator<SzientUserInfoResponse> {
            override fun createFromParcel(source: Parcel): SzientUserInfoResponse {
                return SzientUserInfoResponse(source)
            }

            override fun newArray(size: Int): Array<SzientUserInfoResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
