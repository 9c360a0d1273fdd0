/*
 * Pairs a domain id with an id, read from the JSON keys domain_id and id and stored in a Parcel as
 * two strings. CREATOR reads them back in the same order, domain id first, so swapping either side
 * would exchange the two values.
 */
package com.selnotro.zoom.api.model.beeworks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AppProfileId(
    @SerializedName("domain_id")
    var mDomainId: String? = null,
    @SerializedName("id")
    var mId: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.mDomainId)
        dest.writeString(this.mId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppProfileId> = object : Parcelable.Creator<AppProfileId> {
            override fun createFromParcel(source: Parcel): AppProfileId {
                return AppProfileId(
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<AppProfileId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
