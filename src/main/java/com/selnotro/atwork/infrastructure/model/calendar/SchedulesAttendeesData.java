/*
 * Holds one schedule attendee as parsed by Gson, including a free-form status string, and carries
 * it across Android Parcels.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchedulesAttendeesData implements Parcelable {
    @SerializedName("domain_id")
    public String domainId  = "";

    @SerializedName("user_id")
    public String userId  = "";

    @SerializedName("username")
    public String username  = "";

    @SerializedName("name")
    public String name  = "";

    @SerializedName("status")
    public String status  = "";

    @SerializedName("avatar")
    public String avatar  = "";

    /**
     * The JSON key "id" lands in scheduleId.
     */
    @SerializedName("id")
    public String scheduleId  = "";

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes  = new ArrayList<>();

    /**
     * Constants for comparing against status; nothing in this class limits status to these values.
     */
    public static final String ACCEPTED = "accepted";
    public static final String ALL_ACCEPTED = "all_accepted";
    public static final String PENDING = "pending";
    public static final String REJECTED = "rejected";
    public static final String INIT = "init";


    public SchedulesAttendeesData(){

    }

    /**
     * Reads in writeToParcel's order, which puts scheduleId before avatar, unlike the declaration
     * order. excludes is not part of the parcel, so a parceled copy gets a new empty list.
     */
    protected SchedulesAttendeesData(Parcel in) {
        domainId = in.readString();
        userId = in.readString();
        username = in.readString();
        name = in.readString();
        status = in.readString();
        scheduleId = in.readString();
        avatar = in.readString();
    }

    public static final Creator<SchedulesAttendeesData> CREATOR = new Creator<SchedulesAttendeesData>() {
        @Override
        public SchedulesAttendeesData createFromParcel(Parcel in) {
            return new SchedulesAttendeesData(in);
        }

        @Override
        public SchedulesAttendeesData[] newArray(int size) {
            return new SchedulesAttendeesData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domainId);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(scheduleId);
        dest.writeString(avatar);
    }
}
