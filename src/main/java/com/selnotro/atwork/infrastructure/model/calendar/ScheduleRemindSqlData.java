/*
 * Holds one schedule's timing, repeat and reminder settings under the JSON keys given by
 * SerializedName, and passes them through a Parcel. There is no public constructor; the Parcel
 * constructor is the only one declared.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *  用来记录日程提醒相关数据
 */
public class ScheduleRemindSqlData implements Parcelable {

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_time")
    public long endTime;
    @SerializedName("id")
    public String scheduleId;

    @SerializedName("remind")
    public int remind;
    @SerializedName("remind_before_seconds")
    public long remindBeforeSeconds;

    @SerializedName("repeat")
    public int repeat;
    @SerializedName("repeat_type")
    public String repeatType;
    @SerializedName("effective_begin_time")
    public long effectiveBeginTime;
    @SerializedName("effective_end_time")
    public long effectiveEndTime;


    /**
     * Reads nine fields in the same order writeToParcel writes them: id, begin, end, repeat,
     * repeat type, remind, seconds before, then effective begin and end.
     */
    protected ScheduleRemindSqlData(Parcel in) {
        scheduleId = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        // repeat and remind are ints while the times are longs; reading one with the wrong width
        // would shift every later field.
        repeat = in.readInt();
        repeatType = in.readString();
        remind = in.readInt();
        remindBeforeSeconds = in.readLong();
        effectiveBeginTime = in.readLong();
        effectiveEndTime = in.readLong();
    }

    public static final Creator<ScheduleRemindSqlData> CREATOR = new Creator<ScheduleRemindSqlData>() {
        @Override
        public ScheduleRemindSqlData createFromParcel(Parcel in) {
            return new ScheduleRemindSqlData(in);
        }

        @Override
        public ScheduleRemindSqlData[] newArray(int size) {
            return new ScheduleRemindSqlData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first even though it is declared third, because the reader relies on that
        // order.
        dest.writeString(scheduleId);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(repeat);
        dest.writeString(repeatType);
        dest.writeInt(remind);
        dest.writeLong(remindBeforeSeconds);
        dest.writeLong(effectiveBeginTime);
        dest.writeLong(effectiveEndTime);
    }

}
