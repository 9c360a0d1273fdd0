/*
 * Holds a calendar's details as parsed from JSON through the SerializedName keys, including its
 * owner and its list of shares, and moves them through a Parcel. The no-arg constructor fills
 * strings with "" and numbers with 0 but leaves owner and shares null. writeToParcel and the
 * Parcel constructor walk the same fifteen fields in the same order. Any field added must go into
 * both at the matching position.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CalendarDetailData implements Parcelable {
    @SerializedName("shares")
    public ArrayList<CalendarSharesData> shares;

    @SerializedName("calendar_id")
    public String calendarId;
    @SerializedName("domain_id")
    public String domainId;
    @SerializedName("color")
    public String color;
    @SerializedName("description")
    public String description;
    @SerializedName("summary")
    public String summary;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("modify_time")
    public long modifyTime;
    @SerializedName("disabled")
    public boolean disabled;

    /**
     * This key, along with userId, calendarDisabled and refreshTime, uses a camelCase JSON name,
     * unlike the snake_case keys above.
     */
    @SerializedName("ownerName")
    public String ownerName;
    @SerializedName("owner_user_id")
    public String ownerUserId;

    @SerializedName("owner")
    public CalendarOwnerData owner;

    @SerializedName("userId")
    public String userId;

    @SerializedName("calendarDisabled")
    public boolean calendarDisabled;

    @SerializedName("refreshTime")
    public long refreshTime;


    public CalendarDetailData() {
        this.calendarId = "";
        this.domainId = "";
        this.color = "";
        this.description = "";
        this.summary = "";
        this.createTime = 0;
        this.modifyTime = 0;
        this.disabled = false;

        this.ownerName = "";
        this.ownerUserId = "";
        this.userId = "";

        // Defaults to true, the opposite of the disabled default above.
        this.calendarDisabled = true;
        this.refreshTime = 0;
    }

    protected CalendarDetailData(Parcel in) {
        calendarId = in.readString();
        domainId = in.readString();
        color = in.readString();
        description = in.readString();
        summary = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        // Booleans travel as one byte, and any nonzero value reads as true.
        disabled = in.readByte() != 0;

        ownerName = in.readString();
        ownerUserId = in.readString();

        // The nested owner is read with CalendarOwnerData's class loader; a null owner written on
        // the other side comes back null.
        owner = in.readParcelable(CalendarOwnerData.class.getClassLoader());

        userId = in.readString();

        calendarDisabled = in.readByte() != 0;
        refreshTime = in.readLong();

        // Shares are read last, matching writeList at the end of writeToParcel. The class loader
        // lets each element be rebuilt as CalendarSharesData.
        shares = in.readArrayList(CalendarSharesData.class.getClassLoader());
    }

    public static final Creator<CalendarDetailData> CREATOR = new Creator<CalendarDetailData>() {
        @Override
        public CalendarDetailData createFromParcel(Parcel in) {
            return new CalendarDetailData(in);
        }

        @Override
        public CalendarDetailData[] newArray(int size) {
            return new CalendarDetailData[size];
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
        dest.writeString(color);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeByte((byte) (disabled ? 1 : 0));

        dest.writeString(ownerName);
        dest.writeString(ownerUserId);

        dest.writeParcelable(owner, flags);

        dest.writeString(userId);

        dest.writeByte((byte) (calendarDisabled ? 1 : 0));
        dest.writeLong(refreshTime);

        dest.writeList(shares);
    }

    /**
     * Encodes a flag as 1 or 0.
     */
    public static int valueOf(boolean disable){
        return disable ? 1 : 0;
    }

    /**
     * Only 1 counts as true; for example, valueOf(2) gives false.
     */
    public static boolean valueOf(int value){
        return value == 1;
    }
}
