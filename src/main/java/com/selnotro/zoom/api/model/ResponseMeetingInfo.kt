/*
 * Holds one meeting's details, filled from JSON by Gson using the SerializedName keys, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and Creator.createFromParcel reads them back in exactly that order into the constructor,
 * so the two must always change together. The nullable nested params and parts values are each
 * preceded by an int marker, 1 for present and 0 for absent. The list also writes its size before
 * its elements, and the four boolean flags travel as ints.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * createFromParcel fills this constructor by position, so reordering parameters of the same type
 * would silently swap values, for example startTime and endTime.
 */
data class ResponseMeetingInfo(

    @SerializedName("meetingId")
    var meetingId: String? = null,

    @SerializedName("meetingType")
    var meetingType: Int = 0,

    @SerializedName("meetingNo")
    var meetingNo: String? = null,

    @SerializedName("meetingName")
    var meetingName: String? = null,

    @SerializedName("organizerId")
    var organizerId: String? = null,

    @SerializedName("organizerName")
    var organizerName: String? = null,

    @SerializedName("organizerAccount")
    var organizerAccount: String? = null,

    @SerializedName("capacity")
    var capacity: Int = 0,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("remarks")
    var remarks: String? = null,

    @SerializedName("icon")
    var icon: String? = null,

    @SerializedName("startTime")
    var startTime: Long = 0,

    @SerializedName("endTime")
    var endTime: Long = 0,

    @SerializedName("reserveStartTime")
    var reserveStartTime: Long = 0,

    @SerializedName("reserveEndTime")
    var reserveEndTime: Long = 0,

    @SerializedName("joinUrl")
    var joinUrl: String? = null,

    @SerializedName("startUrl")
    var startUrl: String? = null,
    @SerializedName("meetingPwd")
    var meetingPwd: String? = null,
    @SerializedName("tenantId")
    var tenantId: String? = null,

    @SerializedName("params")
    var params: CreateMeetingParams? = null,

    @SerializedName("parts")
    var parts: ArrayList<ParticipantsData>? = null,
    //我们自定义的内容
    var noVideo: Boolean = false, //无摄像头
    var noAudio: Boolean = false, //无麦克风
    var noVoice: Boolean = false, //不播放声音
    var noInvite: Boolean = false,
) : BaseResultResponse(), Parcelable {

    // Holds no state; one shared instance is exposed as CREATOR below.
    class Creator : Parcelable.Creator<ResponseMeetingInfo> {
        /**
         * A Parcel carries no field names, so each read must match the type and position of the
         * matching write in writeToParcel, or every later value shifts.
         */
        override fun createFromParcel(parcel: Parcel) = ResponseMeetingInfo(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt()!= 0) {
                // A nonzero marker means writeToParcel wrote the params body immediately after it.
                CreateMeetingParams.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            if (parcel.readInt()!= 0) {
                // The size written before the list drives this countdown, so exactly that many
                // entries are read; for example, size 3 reads three ParticipantsData and then
                // moves on to the flags. A size of 0 gives an empty list, which differs from null.
                var size: Int = parcel.readInt()
                ArrayList<ParticipantsData>(size).apply {
                    while (size != 0) {
                        add(ParticipantsData.CREATOR.createFromParcel(parcel))
                        size--
                    }
                }
            } else {
                null
            },
            parcel.readInt()!= 0,
            parcel.readInt()!= 0,
            parcel.readInt()!= 0,
            parcel.readInt()!= 0,
        )
        override fun newArray(size: Int) = arrayOfNulls<ResponseMeetingInfo>(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a real static field, which Android looks up when recreating the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseMeetingInfo> = Creator()
    }

    // Zero signals that no file descriptors are written into the parcel.
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.meetingId)
        parcel.writeInt(this.meetingType)
        parcel.writeString(this.meetingNo)
        parcel.writeString(this.meetingName)
        parcel.writeString(this.organizerId)
        parcel.writeString(this.organizerName)
        parcel.writeString(this.organizerAccount)
        parcel.writeInt(this.capacity)
        parcel.writeString(this.status)
        parcel.writeString(this.remarks)
        parcel.writeString(this.icon)
        parcel.writeLong(this.startTime)
        parcel.writeLong(this.endTime)
        parcel.writeLong(this.reserveStartTime)
        parcel.writeLong(this.reserveEndTime)
        parcel.writeString(this.joinUrl)
        parcel.writeString(this.startUrl)
        parcel.writeString(this.meetingPwd)
        parcel.writeString(this.tenantId)
        if (this.params != null) {
            parcel.writeInt(1)
            // The nested params are written inline into the same parcel, where createFromParcel
            // expects them right after the marker.
            this.params?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.parts != null) {
            parcel.writeInt(1)
            val arrayListOfParticipantsData = this.parts
            // The count comes before the elements so the reader knows how many to read back.
            parcel.writeInt(arrayListOfParticipantsData!!.size)
            for (participantsData in arrayListOfParticipantsData) {
                participantsData.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Each flag becomes 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (this.noVideo) 1 else 0)
        parcel.writeInt(if (this.noAudio) 1 else 0)
        parcel.writeInt(if (this.noVoice) 1 else 0)
        parcel.writeInt(if (this.noInvite) 1 else 0)
    }

}
