/*
 * Holds one capacity value and its status, and writes them to a Parcel with a presence flag so a
 * null capacity survives the round trip.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CapacityData(@SerializedName("capacity") var capacity : Int? = null,
                   @SerializedName("status") var status : String? = null) :  Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 1 followed by the value marks a present capacity, a lone 0 marks null;
        // createFromParcel reads this flag before anything else.
        capacity?.let {
            parcel.writeInt(1)
            parcel.writeInt(capacity!!)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CapacityData> {
        override fun createFromParcel(parcel: Parcel): CapacityData {
            var capacity = if (parcel.readInt() != 0) parcel.readInt() else null
            return CapacityData(
                capacity,
                parcel.readString())
        }

        override fun newArray(size: Int): Array<CapacityData?> {
            return arrayOfNulls(size)
        }
    }
}
