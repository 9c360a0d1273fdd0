/*
 * Holds a schedule's reminder setting, a flag plus a lead time in seconds, parsed by Gson and
 * carried across Android Parcels.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SchedulesReminderData implements Parcelable {

    @SerializedName("remind")
    public boolean remind = false;

    @SerializedName("remind_before_seconds")
    public long remindBeforeSeconds = 0;

    public SchedulesReminderData(){

    }

    /**
     * remind travels as one byte, and any nonzero byte reads as true; the lead time follows as a
     * long.
     */
    protected SchedulesReminderData(Parcel in) {
        remind = in.readByte() != 0;
        remindBeforeSeconds = in.readLong();
    }

    public static final Creator<SchedulesReminderData> CREATOR = new Creator<SchedulesReminderData>() {
        @Override
        public SchedulesReminderData createFromParcel(Parcel in) {
            return new SchedulesReminderData(in);
        }

        @Override
        public SchedulesReminderData[] newArray(int size) {
            return new SchedulesReminderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (remind ? 1 : 0));
        dest.writeLong(remindBeforeSeconds);
    }
}
