/*
 * Holds a type and a check_id string that Gson maps from JSON, and parcels them as two strings.
 * writeToParcel and the private constructor must agree on that order.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SzientCheckUser(
    @SerializedName("type") var type: String? = null,
    @SerializedName("check_id") var checkId: String? = null
): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.type)
        dest.writeString(this.checkId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SzientCheckUser> {
        override fun createFromParcel(parcel: Parcel): SzientCheckUser {
            return SzientCheckUser(parcel)
        }

        override fun newArray(size: Int): Array<SzientCheckUser?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads type and then checkId in the order they were written; swapping these lines would swap
     * the values after a round trip.
     */
    private constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        checkId = parcel.readString()
    }
}
