/*
 * Wraps the list of SzientOrgResultInfo entries found under the JSON "result" key, on top of
 * BasicResponseJSON. In a Parcel it is laid out as an int count followed by each entry in list
 * order, and the Parcel constructor reads back exactly that layout.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class SzientOrgInfoResponse(
        @SerializedName("result")
        var result: ArrayList<SzientOrgResultInfo> = arrayListOf()
) : BasicResponseJSON() {
    /**
     * Reads the count n, then calls SzientOrgResultInfo.CREATOR n times. A count of 0 gives an
     * empty list.
     */
    constructor(source: Parcel) : this(
            ArrayList<SzientOrgResultInfo>().apply {
                source.readInt().also { size ->
                    for (i in 0 until size) {
                        add(SzientOrgResultInfo.CREATOR.createFromParcel(source))
                    }
                }
            }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(result.size)
            // Entries are written with their own writeToParcel and no class name, so the reader
            // must use CREATOR directly rather than readParcelable.
            result.forEach { it.writeToParcel(this, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SzientOrgInfoResponse> = object : Parcelable.Creator<SzientOrgInfoResponse> {
            override fun createFromParcel(source: Parcel): SzientOrgInfoResponse {
                return SzientOrgInfoResponse(source)
            }

            override fun newArray(size: Int): Array<SzientOrgInfoResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
