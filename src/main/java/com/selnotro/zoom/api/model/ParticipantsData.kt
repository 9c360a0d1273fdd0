/*
 * Holds one participant's id, name and account, filled from JSON by Gson, and parcels them as
 * three strings in a fixed order.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ParticipantsData(@SerializedName("participantId") var participantId: String? = null
                        , @SerializedName("participantName") var participantName: String? = null
                        , @SerializedName("participantAccount") var participantAccount: String? = null): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(participantId)
        parcel.writeString(participantName)
        parcel.writeString(participantAccount)
    }

    companion object CREATOR : Parcelable.Creator<ParticipantsData> {

        /**
         * The three strings are read in the order writeToParcel writes them, so id, name and
         * account keep their places; swapping either side would mix up the fields.
         */
        override fun createFromParcel(parcel: Parcel) = ParticipantsData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ParticipantsData>(size)

    }
}
