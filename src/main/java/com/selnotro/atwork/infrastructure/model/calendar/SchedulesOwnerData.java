/*
 * Holds a schedule owner or creator as parsed by Gson, carries it across Android Parcels, and
 * picks a display name through getName.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SchedulesOwnerData implements Parcelable {

    @SerializedName("schedule_id")
    public String scheduleId  = "";

    @SerializedName("domain_id")
    public String domainId  = "";

    @SerializedName("name")
    public String name  = "";

    @SerializedName("avatar")
    public String avatar  = "";

    @SerializedName("user_id")
    public String userId  = "";

    @SerializedName("username")
    public String username  = "";

    @SerializedName("operator")
    public String operator  = "";


    public SchedulesOwnerData(){

    }

    /**
     * Reads all seven strings in the same order writeToParcel writes them.
     */
    protected SchedulesOwnerData(Parcel in) {
        scheduleId = in.readString();
        domainId = in.readString();
        name = in.readString();
        avatar = in.readString();
        userId = in.readString();
        username = in.readString();
        operator = in.readString();
    }

    public static final Creator<SchedulesOwnerData> CREATOR = new Creator<SchedulesOwnerData>() {
        @Override
        public SchedulesOwnerData createFromParcel(Parcel in) {
            return new SchedulesOwnerData(in);
        }

        @Override
        public SchedulesOwnerData[] newArray(int size) {
            return new SchedulesOwnerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheduleId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(operator);
    }

    /**
     * Prefers name and falls back to username. If both are null or empty it returns "", so callers
     * never get null; for example, name "" and username "user01" gives "user01".
     */
    public String getName(){
        if(!TextUtils.isEmpty(name)){
            return name;
        }
        if(!TextUtils.isEmpty(username)){
            return username;
        }
        return "";
    }
}
