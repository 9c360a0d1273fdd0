/*
 * Holds a user account record from JSON, including a nested SzientUserInfoUserId under "user_id",
 * and parcels it in a fixed order. The nested ID is written first and inline through its own
 * writeToParcel, and disabled is stored as an int. The constructor reads the same sequence back,
 * so any change to the write order needs the matching change in the read order.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SzientUserInfo(
    @SerializedName("user_id")
    var userIdInfo: SzientUserInfoUserId = SzientUserInfoUserId(),

    @SerializedName("username")
    var username: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("phone")
    var phone: String? = null,

    @SerializedName("disabled")
    var disabled: Boolean = false,

    @SerializedName("activate_time")
    var activateTime: Long = 0,

    @SerializedName("create_time")
    var createTime: Long = 0,

    @SerializedName("modify_time")
    var modifyTime: Long = 0
): Parcelable {

    /**
     * The ID was written inline with no class name or null marker, so it is read straight through
     * its CREATOR. This matches userIdInfo being non-null.
     */
    constructor(source: Parcel) : this(
        SzientUserInfoUserId.CREATOR.createFromParcel(source),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt() != 0,
        source.readLong(),
        source.readLong(),
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        userIdInfo.writeToParcel(this, 0)
        writeString(username)
        writeString(name)
        writeString(phone)
        // The reader treats any nonzero int as true, so 1 maps back to true and 0 maps back to
        // false.
        writeInt(if (disabled) 1 else 0)
        writeLong(activateTime)
        writeLong(createTime)
        writeLong(modifyTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SzientUserInfo> = object : Parcelable.Creator<SzientUserInfo> {
            override fun createFromParcel(source: Parcel): SzientUserInfo = SzientUserInfo(source)
            override fun newArray(size: Int): Array<SzientUserInfo?> = arrayOfNulls(size)
        }
    }
}
