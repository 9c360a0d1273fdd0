/*
 * Describes one user's share of a calendar, filled from JSON through the SerializedName keys, and
 * passes it through a Parcel. The field order used in the Parcel differs from the declaration
 * order but is the same for reading and writing.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CalendarSharesData implements Parcelable {
    public static final String CALENDAR_SHARE_DATA = "CALENDAR_SHARE_DATA";

    @SerializedName("avatar")
    public String avatar;
    @SerializedName("calendar_id")
    public String calendarId;
    @SerializedName("name")
    public String name;
    @SerializedName("username")
    public String username;
    @SerializedName("role")
    public String role;

    @SerializedName("disabled")
    public boolean disabled;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("create_time")
    public long createTime;
    @SerializedName("modify_time")
    public long modifyTime;

    /**
     * Leaves the strings null and the numbers and the flag at their zero defaults.
     */
    public CalendarSharesData() {

    }

    protected CalendarSharesData(Parcel in) {
        // Strings come first, then the two timestamps, then avatar, then the disabled byte;
        // writeToParcel follows this same order.
        calendarId = in.readString();
        domainId = in.readString();
        name = in.readString();
        role = in.readString();
        userId = in.readString();
        username = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();

        avatar = in.readString();

        // Any nonzero byte reads as true; the writer emits only 1 or 0.
        disabled = in.readByte() != 0;
    }

    public static final Creator<CalendarSharesData> CREATOR = new Creator<CalendarSharesData>() {
        @Override
        public CalendarSharesData createFromParcel(Parcel in) {
            return new CalendarSharesData(in);
        }

        @Override
        public CalendarSharesData[] newArray(int size) {
            return new CalendarSharesData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(calendarId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);

        // Avatar is written after the timestamps even though it is declared first, because the
        // reader expects it here.
        dest.writeString(avatar);

        dest.writeByte((byte)(disabled ? 1:0));
    }
}
