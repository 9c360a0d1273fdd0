/*
 * Describes one meeting participant by id, name and account, filled by Gson from the snake_case
 * keys and stored in a Parcel as three strings. RouterMeetingInfo nests these records back to back
 * inside its own parcel.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RouterParticipantsData(
    @SerializedName("participant_id")
    var participantId: String? = null,
    @SerializedName("participant_name")
    var participantName: String? = null,
    @SerializedName("participant_account")
    var participantAccount: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the three readString calls in createFromParcel, because
     * RouterMeetingInfo steps through consecutive participants assuming this fixed three-string
     * layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.participantId)
        dest.writeString(this.participantName)
        dest.writeString(this.participantAccount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouterParticipantsData> = object : Parcelable.Creator<RouterParticipantsData> {
            override fun createFromParcel(source: Parcel): RouterParticipantsData {
                return RouterParticipantsData(
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<RouterParticipantsData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
