/*
 * Carries what is needed to share a meeting: name, id, number, copy text, inner and outer URLs and
 * org code, parsed by Gson and passed as a Parcelable. Every field is a nullable string, so
 * writeToParcel and CREATOR each handle seven strings in one shared order, and nulls survive the
 * round trip.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ShareMeetingData(
    @SerializedName("meeting_name")
    var meetingName: String? = null,
    @SerializedName("meeting_id")
    var meetingId: String? = null,
    @SerializedName("meeting_no")
    var meetingNo: String? = null,
    @SerializedName("copy_text")
    var copyText: String? = null,
    @SerializedName("inner_url")
    var innerUrl: String? = null,
    @SerializedName("outer_url")
    var outerUrl: String? = null,
    @SerializedName("org_code")
    var orgCode: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * All seven values are strings, so reordering a write without the matching read would not
     * fail; it would silently shift values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.meetingName)
        dest.writeString(this.meetingId)
        dest.writeString(this.meetingNo)
        dest.writeString(this.copyText)
        dest.writeString(this.innerUrl)
        dest.writeString(this.outerUrl)
        dest.writeString(this.orgCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareMeetingData> = object : Parcelable.Creator<ShareMeetingData> {
            // The arguments are positional, in constructor order, which is the same order the
            // values were written above.
            override fun createFromParcel(source: Parcel): ShareMeetingData {
                return ShareMeetingData(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<ShareMeetingData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
