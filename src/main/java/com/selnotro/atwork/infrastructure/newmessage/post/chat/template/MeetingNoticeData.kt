/*
 * Carries a meeting notice for chat template messages, built by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. writeToParcel and CREATOR must walk
 * the fields in the same order, because a Parcel holds no field names. Each of the two template
 * lists is sent as its size followed by its elements, and each element is written with
 * writeSerializable. Every field except the two lists has a default, so both lists must be
 * supplied when the class is built in code.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MeetingNoticeData(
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

    @SerializedName("status")
    var status: String? = null,

    // 用户进入会议时间
    @SerializedName("startTime")
    var startTime: Long = 0L,

    // 用户离开会议时间
    @SerializedName("endTime")
    var endTime: Long = 0L,

    // 预约开始时间
    @SerializedName("reserveStartTime")
    var reserveStartTime: Long = 0L,

    // 预约结束时间
    @SerializedName("reserveEndTime")
    var reserveEndTime: Long = 0L,

    var templateAction: List<TemplateMessage.TemplateAction>,

    var templateDatas: List<TemplateMessage.TemplateData>
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * The write order here is the read order in createFromParcel. Adding, removing or reordering a
     * field on only one side shifts every later read onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(meetingId)
        parcel.writeInt(meetingType)
        parcel.writeString(meetingNo)
        parcel.writeString(meetingName)
        parcel.writeString(organizerId)
        parcel.writeString(organizerName)
        parcel.writeString(status)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(reserveStartTime)
        parcel.writeLong(reserveEndTime)

        // The size goes first so that the reader knows how many serialized elements follow. For
        // two actions the Parcel holds 2, then action one, then action two.
        parcel.writeInt(templateAction.size)
        for (action in templateAction) {
            parcel.writeSerializable(action)
        }

        parcel.writeInt(templateDatas.size)
        for (action in templateDatas) {
            parcel.writeSerializable(action)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingNoticeData> = object : Parcelable.Creator<MeetingNoticeData> {
            // Reads in the same order writeToParcel used. The two loops count down from each
            // stored size and read that many elements.
            override fun createFromParcel(parcel: Parcel): MeetingNoticeData {
                val meetingId = parcel.readString()
                val meetingType = parcel.readInt()
                val meetingNo = parcel.readString()
                val meetingName = parcel.readString()
                val organizerId = parcel.readString()
                val organizerName = parcel.readString()
                val status = parcel.readString()
                val startTime = parcel.readLong()
                val endTime = parcel.readLong()
                val reserveStartTime = parcel.readLong()
                val reserveEndTime = parcel.readLong()

                val templateActionCount = parcel.readInt()

                val templateActions = mutableListOf<TemplateMessage.TemplateAction>()

                var startIndex = templateActionCount

                while (startIndex != 0) {
                    // readSerializable returns a plain Serializable, so the cast brings back the
                    // element type that was written.
                    val templateAction = parcel.readSerializable() as TemplateMessage.TemplateAction
                    templateActions.add(templateAction)
                    --startIndex
                }

                val templateDataCount = parcel.readInt()

                val templateDatas = mutableListOf<TemplateMessage.TemplateData>()


                var index = templateDataCount

                while (index != 0) {
                    val templateData = parcel.readSerializable() as TemplateMessage.TemplateData
                    templateDatas.add(templateData)
                    --index
                }

                // The arguments follow the constructor's parameter order, which matches the read
                // order above.
                val meetingNoticeData = MeetingNoticeData(meetingId, meetingType, meetingNo,
                    meetingName, organizerId, organizerName, status, startTime,
                    endTime, reserveStartTime, reserveEndTime, templateActions, templateDatas)

                return meetingNoticeData
            }

            override fun newArray(size: Int): Array<MeetingNoticeData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
