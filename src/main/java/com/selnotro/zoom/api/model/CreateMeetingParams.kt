/*
 * Carries the discussion id sent as a meeting request's params, under the JSON key
 * ZOOM_MEETING_PARAMS_DISCUSSION_ID, and parcels it as a single nullable string.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CreateMeetingParams(@SerializedName(ZOOM_MEETING_PARAMS_DISCUSSION_ID) var discussionId : String? = null) : BaseResultResponse(),
    Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(discussionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateMeetingParams> {
        override fun createFromParcel(parcel: Parcel): CreateMeetingParams {
            // Reads back the one string written by writeToParcel, so a null id stays null.
            return CreateMeetingParams(parcel.readString())
        }

        override fun newArray(size: Int): Array<CreateMeetingParams?> {
            return arrayOfNulls(size)
        }
    }
}
