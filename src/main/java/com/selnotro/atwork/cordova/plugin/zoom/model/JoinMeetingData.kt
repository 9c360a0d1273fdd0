/*
 * Holds the join request parsed from the page's JSON keys token, meeting_no and org_code, and lets
 * it pass through a Parcel.
 */
package com.selnotro.atwork.cordova.plugin.zoom.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class JoinMeetingData(
        @SerializedName("token")
        var token: String? = null,
        @SerializedName("meeting_no")
        var meetingNo: String = "",
        @SerializedName("org_code")
        var orgCode: String = ""
        ): Parcelable {
    override fun describeContents() = 0

    /**
     * The write order (token, meetingNo, orgCode) must match the read order in Creator.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(meetingNo)
        parcel.writeString(orgCode)
    }

    class Creator : Parcelable.Creator<JoinMeetingData> {
        /**
         * meetingNo and orgCode are read with !!, so a parcel holding null for either one throws.
         */
        override fun createFromParcel(parcel: Parcel): JoinMeetingData {
            return JoinMeetingData(
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<JoinMeetingData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JoinMeetingData> = Creator()
    }
}
