/*
 * Meeting details that Gson maps through the declared JSON keys and that are passed between
 * Android components as a Parcelable. Strings are written directly. Each nullable number is
 * preceded by an int flag: 1 followed by the value when it is present, or 0 alone when it is null.
 * createFromParcel reads the fields in the same order and checks each flag before reading a value,
 * so the writer and the reader must stay in step.
 */
package com.velbevan.workplus.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class W6sMeetingInfo( // 会议ID
    @SerializedName("meetingId")
    var meetingId: String? = null, // 会议号码
    @SerializedName("meetingNo")
    var meetingNo: String? = null, // 会议名称
    @SerializedName("meetingName")
    var meetingName: String? = null, // 会议类型
    @SerializedName("meetingType")
    var meetingType: Int? = null, // 会议开始时间
    @SerializedName("startTime")
    var startTime: Long? = null, // 预约开始时间
    @SerializedName("reserveStartTime")
    var reserveStartTime: Long? = null, // 预约结束时间
    @SerializedName("reserveEndTime")
    var reserveEndTime: Long? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(meetingId)
        parcel.writeString(meetingNo)
        parcel.writeString(meetingName)
        // For example, a null meetingType writes only 0, while a meetingType of 3 writes 1 and
        // then 3, so the reader can tell null from any real number without a sentinel value.
        meetingType?.let {
            parcel.writeInt(1);
            parcel.writeInt(it);
        } ?: run {
            parcel.writeInt(0);
        }
        startTime?.let {
            parcel.writeInt(1);
            parcel.writeLong(it);
        } ?: run {
            parcel.writeInt(0);
        }
        reserveStartTime?.let {
            parcel.writeInt(1);
            parcel.writeLong(it);
        } ?: run {
            parcel.writeInt(0);
        }
        reserveEndTime?.let {
            parcel.writeInt(1);
            parcel.writeLong(it);
        } ?: run {
            parcel.writeInt(0);
        }
    }

    class Creator : Parcelable.Creator<W6sMeetingInfo> {
        override fun createFromParcel(parcel: Parcel): W6sMeetingInfo {
            return W6sMeetingInfo(
                meetingId = parcel.readString(),
                meetingNo = parcel.readString(),
                meetingName = parcel.readString(),
                meetingType = if (parcel.readInt() != 0) parcel.readInt() else null,
                startTime = if (parcel.readInt() != 0) parcel.readLong() else null,
                reserveStartTime = if (parcel.readInt() != 0) parcel.readLong() else null,
                reserveEndTime = if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<W6sMeetingInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field so the Android Parcelable lookup can find this Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<W6sMeetingInfo> = Creator()
    }
}
