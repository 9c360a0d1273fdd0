/*
 * Holds the token data that Gson reads from JSON (access and refresh tokens, state, client id, and
 * expire and issued times as Long values that default to 0) and lets it travel inside an Android
 * Parcel. The writer and the private constructor use a fixed layout of four strings followed by
 * two longs.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SzientLoginTokenJSON(
    @SerializedName("access_token") var accessToken: String? = null,
    @SerializedName("refresh_token") var refreshToken: String? = null,
    @SerializedName("state") var state: String? = null,
    @SerializedName("client_id") var clientId: String? = null,
    @SerializedName("expire_time") var expireTime: Long = 0,
    @SerializedName("issued_time") var issuedTime: Long = 0
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.accessToken)
        dest.writeString(this.refreshToken)
        dest.writeString(this.state)
        dest.writeString(this.clientId)
        // Both longs follow all four strings; adding a field means adding it at the same position
        // in the private constructor.
        dest.writeLong(this.expireTime)
        dest.writeLong(this.issuedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SzientLoginTokenJSON> {
        override fun createFromParcel(parcel: Parcel): SzientLoginTokenJSON {
            return SzientLoginTokenJSON(parcel)
        }

        override fun newArray(size: Int): Array<SzientLoginTokenJSON?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in exactly the write order (accessToken, refreshToken, state, clientId, expireTime,
     * issuedTime), because a Parcel has no field names and a shifted read would misplace every
     * later value.
     */
    private constructor(parcel: Parcel) : this() {
        accessToken = parcel.readString()
        refreshToken = parcel.readString()
        state = parcel.readString()
        clientId = parcel.readString()
        expireTime = parcel.readLong()
        issuedTime = parcel.readLong()
    }
}
