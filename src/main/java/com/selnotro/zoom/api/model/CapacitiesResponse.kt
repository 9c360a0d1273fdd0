/*
 * Wraps a Gson-mapped list of capacity entries and flattens it into a Parcel as a count followed
 * by each entry's own encoding, then rebuilds the list from that count in the same order.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CapacitiesResponse (@SerializedName("capacitiesList") var capacitiesList: ArrayList<CapacityData> = ArrayList()): BaseResultResponse(),
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many entries to read back; an empty
        // list writes just 0.
        parcel.writeInt(capacitiesList.size)
        capacitiesList.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CapacitiesResponse> {
        override fun createFromParcel(parcel: Parcel): CapacitiesResponse {
            var size = parcel.readInt()
            var _capacitiesList = ArrayList<CapacityData>(size)
            // Counts down from size to 1 only to repeat size times; for size 3 it reads three
            // entries in parcel order, and for 0 it reads none.
            for (i in size downTo 1) {
                _capacitiesList.add(CapacityData.createFromParcel(parcel))
            }
            var capacitiesResponse = CapacitiesResponse(_capacitiesList)
            return capacitiesResponse
        }

        override fun newArray(size: Int): Array<CapacitiesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
