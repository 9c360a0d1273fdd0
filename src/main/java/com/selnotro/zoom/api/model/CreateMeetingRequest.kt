/*
 * Models a meeting-creation request whose fields Gson maps to JSON keys, and lets it travel
 * between Android components as a Parcelable. writeToParcel and createFromParcel must stay in
 * lockstep: each field is written and read in the same fixed order, and every nullable number, the
 * participant list and params carry a leading 1 or 0 flag. Adding or reordering a field means
 * changing both methods together.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Defaults give type 1 and capacity 10, matching IMMEDIATELY_MEETING_TYPE and DEFAULT_CAPACITY;
 * both are non-null, so they are written without a flag.
 */
class CreateMeetingRequest (@SerializedName("type") var type : Int = 1,
                            @SerializedName("capacity") var capacity: Int = 10,
                            @SerializedName("topic") var topic : String? = null, //会议室名称
                            @SerializedName("duration") var duration : Int? = null,      //会议室时长
                            @SerializedName("startTime") var startTime : Long? = null,   //开始时间戳
                            @SerializedName("endTime") var endTime : Long? = null,   //结束时间戳
                            @SerializedName("reserveStartTime") var reserveStartTime : Long? = null, //预留开始时间戳
                            @SerializedName("reserveEndTime") var reserveEndTime : Long? = null,    //预留结束时间戳
                            @SerializedName("remarks") var remarks : String? = null, //备注
                            @SerializedName("participants") var participantsList : ArrayList<ParticipantsData>? = null,  //视频会议参与人
                            @SerializedName("params") var params : CreateMeetingParams? = null) : Parcelable { //会议群id

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(type)
            writeInt(capacity)
            writeString(topic)
            // Each nullable number is written as 1 plus its value, or as a lone 0; for duration 30
            // the parcel gets 1 then 30, for null only 0.
            duration?.let {
                writeInt(1)
                writeInt(duration!!)
            } ?: run {
                writeInt(0)
            }
            startTime?.let {
                writeInt(1)
                writeLong(startTime!!)
            } ?: run {
                writeInt(0)
            }
            endTime?.let {
                writeInt(1)
                writeLong(endTime!!)
            } ?: run {
                writeInt(0)
            }
            reserveStartTime?.let {
                writeInt(1)
                writeLong(reserveStartTime!!)
            } ?: run {
                writeInt(0)
            }
            reserveEndTime?.let {
                writeInt(1)
                writeLong(reserveEndTime!!)
            } ?: run {
                writeInt(0)
            }
            writeString(remarks)
            // Written as flag 1, the size, then each participant's own encoding; a null list
            // writes only 0, while an empty list writes 1 and 0, so the two stay distinct after
            // reading.
            participantsList?.let {
                writeInt(1)
                writeInt(participantsList!!.size)
                participantsList?.forEach {
                    it.writeToParcel(parcel, 0)
                }

            } ?: run {
                writeInt(0)
            }
            params?.let {
                writeInt(1)
                // params is nested inline after its flag, so its string follows directly and
                // createFromParcel must read it at this point.
                params!!.writeToParcel(parcel,0)
            } ?: run {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateMeetingRequest> {
        override fun createFromParcel(parcel: Parcel): CreateMeetingRequest {
            parcel.apply {
                val type = readInt()
                val capacity = readInt()
                val topic = readString()
                // Each first readInt consumes a presence flag; the value is read only when the
                // flag is non-zero, mirroring the write order.
                val duration = if (readInt() != 0) readInt() else null
                val startTime = if (readInt() != 0) readLong() else null
                val endTime = if (readInt() != 0) readLong() else null
                val reserveStartTime = if (readInt() != 0) readLong() else null
                val reserveEndTime = if (readInt() != 0) readLong() else null
                val remarks = readString()

                var participantsList: ArrayList<ParticipantsData>? = null
                if (0 != readInt()) {
                    var size = readInt()
                    val list = ArrayList<ParticipantsData>(size)
                    // Loops size times, counting down only as a repeat count; participants come
                    // back in written order.
                    for (i in size downTo 1) {
                        list.add(ParticipantsData.createFromParcel(this))
                    }
                    participantsList = list
                }

                val params = if (readInt() != 0) CreateMeetingParams.createFromParcel(this) else null

                return CreateMeetingRequest(type, capacity, topic, duration, startTime, endTime,
                    reserveStartTime, reserveEndTime, remarks, participantsList, params)
            }
        }

        override fun newArray(size: Int): Array<CreateMeetingRequest?> {
            return arrayOfNulls(size)
        }
    }
}
