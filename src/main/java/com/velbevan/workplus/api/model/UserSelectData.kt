/*
 * User entry that Gson maps through the declared JSON keys and that is passed between Android
 * components as a Parcelable. writeToParcel stores the four strings in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two must change together.
 */
package com.velbevan.workplus.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserSelectData(
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("userName")
    var userName: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("domainId")
    var domainId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(avatar)
        parcel.writeString(domainId)
    }

    class Creator : Parcelable.Creator<UserSelectData> {
        override fun createFromParcel(parcel: Parcel): UserSelectData {
            return UserSelectData(
                userId = parcel.readString(),
                userName = parcel.readString(),
                avatar = parcel.readString(),
                domainId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserSelectData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSelectData> = Creator()
    }
}
