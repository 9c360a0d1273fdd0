/*
 * Wraps an SzSecureCodesData under the JSON key result, on top of BasicResponseJSON, and parcels
 * it with a leading int flag so that a null result also survives a round trip. The writer and the
 * private constructor share this flag-then-payload layout.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class SzSecureCodesResponse(
    @SerializedName("result") var result: SzSecureCodesData? = null
) : BasicResponseJSON(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A present result writes 1 followed by its two strings; a null result writes only a
        // single int 0.
        if (result != null) {
            dest.writeInt(1)
            result?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SzSecureCodesResponse> {
        override fun createFromParcel(parcel: Parcel): SzSecureCodesResponse {
            return SzSecureCodesResponse(parcel)
        }

        override fun newArray(size: Int): Array<SzSecureCodesResponse?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this() {
        // Mirrors the writer: any nonzero flag means the nested data starts at the current parcel
        // position, while 0 leaves result null.
        if (parcel.readInt() != 0) {
            result = SzSecureCodesData.CREATOR.createFromParcel(parcel)
        }
    }
}
