/*
 * Holds a calendar owner's domain, name, role, user id and username, filled from JSON through the
 * SerializedName keys, and passes them through a Parcel.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 日历持有者数据定义
 */
public class CalendarOwnerData implements Parcelable {
    @SerializedName("domain_id")
    public String domainId;
    @SerializedName("name")
    public String name;
    @SerializedName("role")
    public String role;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("username")
    public String username;

    /**
     * Starts every field as "" rather than null.
     */
    public CalendarOwnerData() {
        this.domainId = "";
        this.name = "";
        this.role = "";
        this.userId = "";
        this.username = "";
    }

    protected CalendarOwnerData(Parcel in) {
        // Reads the five strings in the exact order writeToParcel writes them. Changing one side
        // without the other shifts every later field.
        domainId = in.readString();
        name = in.readString();
        role = in.readString();
        userId = in.readString();
        username = in.readString();
    }

    public static final Creator<CalendarOwnerData> CREATOR = new Creator<CalendarOwnerData>() {
        @Override
        public CalendarOwnerData createFromParcel(Parcel in) {
            return new CalendarOwnerData(in);
        }

        @Override
        public CalendarOwnerData[] newArray(int size) {
            return new CalendarOwnerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes domain id, name, role, user id, then username.
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(userId);
        dest.writeString(username);
    }
}
