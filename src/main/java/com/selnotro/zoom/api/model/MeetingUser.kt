/*
 * Holds one meeting participant's identity and meeting details, filled from JSON through the Gson
 * field names, and passes it between Android components as a Parcelable. writeToParcel writes nine
 * strings and then a flag-prefixed list. CREATOR reads them back in the same order, so any field
 * added or reordered must change in both places.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.velbevan.workplus.api.model.UserSelectData
import com.google.gson.annotations.SerializedName

class MeetingUser(@SerializedName("meeting_no") var meetingNo: String? = null
                  , @SerializedName("user_id") var userId: String? = null
                  , @SerializedName("domain_id") var domainId: String? = null
                  , @SerializedName("username") var username: String? = null
                  , @SerializedName("user_avatar") var userAvatar: String? = null
                  , @SerializedName("ticket") var ticket: String? = null
                  , @SerializedName("org_code") var orgCode: String? = null
                  , @SerializedName("discussion_id") var discussionId: String? = null
                  , @SerializedName("w6s_share_url") var w6sZoomShareUrl: String? = null
                  , var userSelectDataList: ArrayList<UserSelectData>? = null): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(meetingNo)
        parcel.writeString(userId)
        parcel.writeString(domainId)
        parcel.writeString(username)
        parcel.writeString(userAvatar)
        parcel.writeString(ticket)
        parcel.writeString(orgCode)
        parcel.writeString(discussionId)
        parcel.writeString(w6sZoomShareUrl)
        // A 1 flag and the size come before the elements, and a lone 0 flag stands for a null
        // list; for example, two entries write 1, 2, then two parcelables.
        userSelectDataList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (userSelectData in it) {
                parcel.writeParcelable(userSelectData, flags)
            }
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<MeetingUser> {

        // Elements are read as written, null entries included
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = MeetingUser(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) {
                    // n is the size written after the flag, and the loop runs n times, reading one
                    // element per pass.
                    val n = parcel.readInt()
                    val list = ArrayList<UserSelectData?>(n).apply {
                        (n downTo 1).forEach {
                            // The class loader of MeetingUser is used to resolve the element class
                            // while unparcelling.
                            add(parcel.readParcelable<UserSelectData>(MeetingUser::class.java.classLoader))
                        }
                    }
                    // The cast only relabels the list type and checks no element.
                    list as ArrayList<UserSelectData>
                } else null
        )

        override fun newArray(size: Int) = arrayOfNulls<MeetingUser>(size)
    }


}
