/*
 * Holds a begin value and an end value, keyed begin_date and end_date in JSON, that travel through
 * a Parcel as two longs.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExcludeBaseData implements Parcelable {

    /**
     * The JSON key says date while the field name says time; both refer to this same long.
     */
    @SerializedName("begin_date")
    public long beginTime;
    @SerializedName("end_date")
    public long endTime;

    public ExcludeBaseData(){
        this.beginTime = 0;
        this.endTime = 0;
    }

    protected ExcludeBaseData(Parcel in) {
        // Begin is read before end, matching the write order below.
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<ExcludeBaseData> CREATOR = new Creator<ExcludeBaseData>() {
        @Override
        public ExcludeBaseData createFromParcel(Parcel in) {
            return new ExcludeBaseData(in);
        }

        @Override
        public ExcludeBaseData[] newArray(int size) {
            return new ExcludeBaseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }
}
