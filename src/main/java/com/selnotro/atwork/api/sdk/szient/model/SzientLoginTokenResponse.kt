/*
 * Wraps an SzientLoginTokenJSON under the JSON key result, on top of BasicResponseJSON, and
 * parcels it as an int presence flag followed by the six token fields. The private constructor
 * reads back in the same order.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class SzientLoginTokenResponse(
    @SerializedName("result") var result: SzientLoginTokenJSON? = null
) : BasicResponseJSON(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, a non-null result writes 1 and then four strings and two longs, while a
        // null result writes only 0.
        if (result != null) {
            dest.writeInt(1)
            result?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SzientLoginTokenResponse> {
        override fun createFromParcel(parcel: Parcel): SzientLoginTokenResponse {
            return SzientLoginTokenResponse(parcel)
        }

        override fun newArray(size: Int): Array<SzientLoginTokenResponse?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this() {
        // A nonzero flag hands the parcel to SzientLoginTokenJSON.CREATOR, which reads the next
        // six values; on 0, result stays null.
        if (parcel.readInt() != 0) {
            result = SzientLoginTokenJSON.CREATOR.createFromParcel(parcel)
        }
    }
}
