/*
 * Holds a meeting's topic, capacity, org code and participant list, filled by Gson from the
 * snake_case JSON keys and passed between Android components as a Parcelable. writeToParcel writes
 * the three fields, then the list size, then each participant, and CREATOR reads them back in
 * exactly that order.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RouterMeetingInfo(
    @SerializedName("topic")
    var topic: String? = null,
    @SerializedName("capacity")
    var capacity: Int = 0,
    @SerializedName("org_code")
    var orgCode: String? = null,
    @SerializedName("participants")
    var participants: ArrayList<RouterParticipantsData> = arrayListOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.topic)
        dest.writeInt(this.capacity)
        dest.writeString(this.orgCode)
        // The size goes before the entries so createFromParcel knows how many participants to
        // read; an empty list writes 0 and reads back as an empty list.
        dest.writeInt(this.participants.size)
        this.participants.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouterMeetingInfo> = object : Parcelable.Creator<RouterMeetingInfo> {
            override fun createFromParcel(source: Parcel): RouterMeetingInfo {
                return RouterMeetingInfo(
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readInt().let {
                        // The count read back is both the list's initial capacity and the number
                        // of nested decodes; for example 3 means three participant records, which
                        // is nine strings.
                        ArrayList<RouterParticipantsData>(it).apply {
                            repeat(it) {
                                add(RouterParticipantsData.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<RouterMeetingInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
