/*
 * Holds the domain id and id pair that Gson reads from a user's "user_id" JSON object, and lets it
 * be passed between Android components as a Parcelable.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 *
 *  "user": {
<br> *    "user_id": {
<br> *       "domain_id": "xxx",
<br> *       "id": "333"
<br> *    },
 */

class SzientUserInfoUserId(
    @SerializedName("domain_id")
    var domainId: String? = null,
    @SerializedName("id")
    var id: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domainId)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SzientUserInfoUserId> {
        override fun createFromParcel(parcel: Parcel): SzientUserInfoUserId {
            // Reads fields in the order writeToParcel wrote them, domainId then id; changing the
            // order on either side would swap the two values.
            return SzientUserInfoUserId(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SzientUserInfoUserId?> {
            return arrayOfNulls(size)
        }
    }

}
