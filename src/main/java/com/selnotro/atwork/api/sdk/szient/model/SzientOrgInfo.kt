/*
 * Holds one organization record that Gson fills from JSON through the SerializedName keys, and
 * lets it travel in a Parcel. The secondary constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR builds instances through that constructor, so the field
 * order in both places must change together. The two nullable timestamps get a leading int flag so
 * that null survives the round trip, while registrationTime and sortOrder are written plainly.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SzientOrgInfo(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("domain_id")
    var domainId: String? = null,

    @SerializedName("org_code")
    var orgCode: String? = null,

    @SerializedName("source_id")
    var sourceId: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("sort_order")
    var sortOrder: Int = 0,

    @SerializedName("owner_id")
    var ownerId: String? = null,

    @SerializedName("owner")
    var owner: String? = null,

    @SerializedName("registered_capital")
    var registeredCapital: String? = null,

    @SerializedName("registered_time")
    var registrationTime: Long = 0,

    @SerializedName("create_time")
    var createTime: Long? = 0,

    @SerializedName("modify_time")
    var modify_time: Long? = 0
) : Parcelable {

    /**
     * Each read must line up with the matching write in writeToParcel. For a nullable timestamp, a
     * flag of 0 means null and no long follows. For example, a null createTime is stored as the
     * single int 0, so this skips the long and the next flag is read in the right place.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        if (source.readInt() == 0) null else source.readLong(),
        if (source.readInt() == 0) null else source.readLong()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(domainId)
        writeString(orgCode)
        writeString(sourceId)
        writeString(name)
        writeInt(sortOrder)
        writeString(ownerId)
        writeString(owner)
        writeString(registeredCapital)
        writeLong(registrationTime)
        // A non-null value is stored as the flag 1 followed by the long, so createTime = 1000
        // writes 1 and then 1000. The !! is there because the var could change between the check
        // and the use.
        if (createTime != null) {
            writeInt(1)
            writeLong(createTime!!)
        } else {
            writeInt(0)
        }

        if (modify_time != null) {
            writeInt(1)
            writeLong(modify_time!!)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SzientOrgInfo> = object : Parcelable.Creator<SzientOrgInfo> {
            override fun createFromParcel(source: Parcel): SzientOrgInfo {
                return SzientOrgInfo(source)
            }

            override fun newArray(size: Int): Array<SzientOrgInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
