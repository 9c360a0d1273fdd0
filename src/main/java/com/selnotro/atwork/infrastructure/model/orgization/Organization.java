/*
 * Represents an organization: Gson fills it from JSON through @SerializedName, and Android passes
 * it between components as a Parcelable. The parcel constructor and writeToParcel move the same
 * ten fields in the same order, and CREATOR connects the two. getOrgCodeList turns a list of
 * organizations into their codes.
 */
package com.selnotro.atwork.infrastructure.model.orgization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An organization the user belongs to.
 */
public class Organization implements Parcelable {

    @SerializedName("id")
    public String mId;

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    @SerializedName("owner_id")
    public String mOwner;

    @SerializedName("create_time")
    public long mCreated;

    @SerializedName("sort_order")
    public int sortOrder;

    @SerializedName("registered_time")
    public long registrationTime;

    @SerializedName("registered_capital")
    public String registeredCapital;

    @SerializedName("registered_status")
    public String registeredStatus;

    public Organization() {
    }

    /**
     * Returns the codes in list order, with duplicates and null codes kept; an empty list gives an
     * empty list.
     */
    public static List<String> getOrgCodeList(List<Organization> orgList) {
        List<String> orgCodeList = new ArrayList<>();
        for (Organization organization : orgList) {
            orgCodeList.add(organization.mOrgCode);
        }
        return orgCodeList;
    }

    /**
     * The context is not used: the stored name is returned as it is.
     */
    public String getNameI18n(Context context) {
        return mName;
    }

    /**
     * Field order must match writeToParcel exactly. The long and int fields sit between strings,
     * so reordering one side alone would misread every field after it.
     */
    protected Organization(Parcel in) {
        this.mId = in.readString();
        this.mOrgCode = in.readString();
        this.mDomainId = in.readString();
        this.mName = in.readString();
        this.mOwner = in.readString();
        this.mCreated = in.readLong();
        this.sortOrder = in.readInt();
        this.registrationTime = in.readLong();
        this.registeredCapital = in.readString();
        this.registeredStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mOrgCode);
        dest.writeString(this.mDomainId);
        dest.writeString(this.mName);
        dest.writeString(this.mOwner);
        dest.writeLong(this.mCreated);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.registrationTime);
        dest.writeString(this.registeredCapital);
        dest.writeString(this.registeredStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild organizations, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
