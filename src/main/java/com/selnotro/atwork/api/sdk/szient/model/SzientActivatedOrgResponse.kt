/*
 * Wraps an SzientOrgResultInfo under the JSON key result, on top of BasicResponseJSON, and parcels
 * it as an int presence flag followed by the nested object. The flag lets a null result survive
 * the round trip, and reading must follow the same order as writing.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class SzientActivatedOrgResponse(
    @SerializedName("result") var result: SzientOrgResultInfo? = null
) : BasicResponseJSON(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The nested object is written right after the 1, with flags 0; a null result leaves only
        // the int 0 in the parcel.
        if (result != null) {
            dest.writeInt(1)
            result?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SzientActivatedOrgResponse> {
        override fun createFromParcel(parcel: Parcel): SzientActivatedOrgResponse {
            return SzientActivatedOrgResponse(parcel)
        }

        override fun newArray(size: Int): Array<SzientActivatedOrgResponse?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this() {
        // The nested object is read only when the flag is nonzero, so a 0 flag keeps result at its
        // default of null.
        if (parcel.readInt() != 0) {
            result = SzientOrgResultInfo.CREATOR.createFromParcel(parcel)
        }
    }
}
