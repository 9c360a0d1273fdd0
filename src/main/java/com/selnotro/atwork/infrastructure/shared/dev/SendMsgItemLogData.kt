/*
 * Holds sending statistics for one speed bucket, the number of messages sent and their average
 * duration, with a Gson name for each field. Because equality ignores count and duration, a
 * HashSet keeps at most one record per speed.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import com.google.gson.annotations.SerializedName

data class SendMsgItemLogData(@SerializedName("speed")
                              var speed: SendMsgSpeed,

                              @SerializedName("sent_msg_count")
                              var sentMsgCount: Long,

                              @SerializedName("average_duration")
                              var averageDuration: Double) {
    // Equality and hashing only consider the speed bucket
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals this class.
        if (javaClass != other?.javaClass) return false

        other as SendMsgItemLogData

        if (speed != other.speed) return false

        return true
    }

    override fun hashCode(): Int {
        return speed.hashCode()
    }


}
